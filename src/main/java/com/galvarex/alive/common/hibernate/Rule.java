/*
 * Maps GROUPRULE rows to a JPA entity holding one rule of a RuleGroup: a type code, a condition
 * code, a property name and a value, all stored as given. The group link is the owning side of
 * RuleGroup.rules, so setting ruleGroup is what stores RULEGROUP_ID.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "GROUPRULE")
public class Rule implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column RULE_ID, which stays null until the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RULE_ID")
	private Integer id;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RULEGROUP_ID")
	private RuleGroup ruleGroup;

	/**
	 * Primitive int: a new Rule writes 0 unless this is set, and a NULL in TYPE cannot be loaded
	 * into this field.
	 */
	@Column(name = "TYPE")
	private int type;

	/**
	 * Boxed, unlike type, so CONDITION_CODE may be NULL and then loads as null.
	 */
	@Column(name = "CONDITION_CODE")
	private Integer condition;

	@Column(name = "PROPERTY")
	private String property;

	/**
	 * Column RULE_VALUE, which holds the value as text whatever the property is.
	 */
	@Column(name = "RULE_VALUE")
	private String value;

	public Rule() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public RuleGroup getRuleGroup() {
		return ruleGroup;
	}

	public void setRuleGroup(RuleGroup ruleGroup) {
		this.ruleGroup = ruleGroup;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getCondition() {
		return condition;
	}

	public void setCondition(Integer condition) {
		this.condition = condition;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
