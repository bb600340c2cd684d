package com.galvarex.alive.vm;

import java.io.Serializable;
import java.util.List;

/**
 * One page of entities with the totals of the whole result, so a caller can work out the number
 * of pages. The page may hold one entity more than the page size: a selected entity that falls
 * outside the page is still returned with it.
 */
public class EntityList implements Serializable {
	private static final long serialVersionUID = 7218894036126659310L;

	private final List<Entity> entities;
	private final int totalCount;
	private final int totalCountNoFilter;

	/**
	 * @param entities the entities of this page
	 * @param totalCount all entities of the result, less those dropped by the state filter
	 * @param totalCountNoFilter all entities that passed every filter except the metric state
	 */
	public EntityList(List<Entity> entities, int totalCount, int totalCountNoFilter) {
		this.entities = entities;
		this.totalCount = totalCount;
		this.totalCountNoFilter = totalCountNoFilter;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalCountNoFilter() {
		return totalCountNoFilter;
	}
}
