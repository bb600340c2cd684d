/*
 * Maps the ADAPTERRESOURCEMAP table, where each row links a parent Resource to a child Resource
 * through the PARENT_ID and CHILD_ID foreign keys, with an integer state. Both ends are lazily
 * fetched many-to-one references, so several rows may share the same parent or the same child.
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
@Table(name = "ADAPTERRESOURCEMAP")
public class AdapterResourceMap implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Raw integer state, and this class attaches no meaning or range to its values.
	 */
	@Column(name = "STATE")
	private Integer state;

	/**
	 * PARENT_ID and CHILD_ID are two separate joins to the same Resource table, so swapping the
	 * two setters reverses the direction of the link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_ID")
	private Resource resourceByParentId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CHILD_ID")
	private Resource resourceByChildId;

	public AdapterResourceMap() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Resource getResourceByParentId() {
		return resourceByParentId;
	}

	public void setResourceByParentId(Resource resourceByParentId) {
		this.resourceByParentId = resourceByParentId;
	}

	public Resource getResourceByChildId() {
		return resourceByChildId;
	}

	public void setResourceByChildId(Resource resourceByChildId) {
		this.resourceByChildId = resourceByChildId;
	}
}
