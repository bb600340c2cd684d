/*
 * Maps RULEGROUP rows, each grouping Rule entries for a resource that is stored as a plain integer
 * id rather than a Resource association. The rules set is the inverse of Rule.ruleGroup and starts
 * empty.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "RULEGROUP")
public class RuleGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RULEGROUP_ID")
	private Integer id;

	@Column(name = "RESOURCE_ID")
	private Integer resourceId;

	/**
	 * Adding a Rule here stores nothing on its own; set the rule's ruleGroup so that RULEGROUP_ID
	 * is written.
	 */
	@OneToMany(mappedBy = "ruleGroup")
	private Set<Rule> rules = new HashSet<Rule>();

	public RuleGroup() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Set<Rule> getRules() {
		return rules;
	}

	public void setRules(Set<Rule> rules) {
		this.rules = rules;
	}
}
