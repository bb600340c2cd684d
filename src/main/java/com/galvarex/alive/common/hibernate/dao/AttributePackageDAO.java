package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.AttributePackage;
import com.galvarex.alive.common.hibernate.ResourceKind;

import org.hibernate.Session;

public class AttributePackageDAO extends BaseDAO {

	public AttributePackageDAO(Session hbSession) {
		super(hbSession);
	}

	/** The attribute package of the resource kind with the name, or null. */
	public AttributePackage getAttributePackageByName(ResourceKind resourceKind, String name) {
		return (AttributePackage) executeSingle("select a from AttributePackage a where a.resourceKind = ? and a.name = ?",
				new Object[] { resourceKind, name });
	}
}
