package com.galvarex.alive.common.hibernate.dao;

/**
 * Marks a data access object working on one Hibernate session.
 */
public interface DAO {
}
