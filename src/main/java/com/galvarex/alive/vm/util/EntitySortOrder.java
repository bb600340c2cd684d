package com.galvarex.alive.vm.util;

import com.galvarex.alive.vm.Entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * How entity lists are sorted. The saved setting stores the ordinal, so the order of the constants
 * must not change. Each constant hands out one comparator instance; comparators are equal when
 * they sort the same way, also after travelling over RMI.
 */
public enum EntitySortOrder {
	NAME(false, true),
	NAME_DESC(false, false),
	PARENT_AND_NAME(true, true),
	PARENT_AND_NAME_DESC(true, false);

	private final Comparator<Entity> comparator;

	private EntitySortOrder(boolean byParent, boolean ascending) {
		this.comparator = new EntityComparator(byParent, ascending);
	}

	public Comparator<Entity> getComparator() {
		return comparator;
	}

	/**
	 * Names compare ignoring case first, then exactly; a null name or entity sorts first. With
	 * byParent the parents' names are compared before the entities' own names, an entity without
	 * a parent sorting first. Descending reverses the whole order.
	 */
	private static class EntityComparator implements Comparator<Entity>, Serializable {
		private static final long serialVersionUID = 5040707281730524017L;

		private final boolean byParent;
		private final boolean ascending;

		EntityComparator(boolean byParent, boolean ascending) {
			this.byParent = byParent;
			this.ascending = ascending;
		}

		@Override
		public int compare(Entity e1, Entity e2) {
			int result = 0;
			if (byParent) {
				result = compareNames(e1 != null ? e1.getParentEntity() : null, e2 != null ? e2.getParentEntity() : null);
			}
			if (result == 0) {
				result = compareNames(e1, e2);
			}
			return ascending ? result : -result;
		}

		private static int compareNames(Entity e1, Entity e2) {
			String n1 = e1 != null ? e1.getName() : null;
			String n2 = e2 != null ? e2.getName() : null;
			if (n1 == null || n2 == null) {
				return n1 == null ? (n2 == null ? 0 : -1) : 1;
			}
			int result = String.CASE_INSENSITIVE_ORDER.compare(n1, n2);
			return result != 0 ? result : n1.compareTo(n2);
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof EntityComparator && ((EntityComparator) other).byParent == byParent && ((EntityComparator) other).ascending == ascending;
		}

		@Override
		public int hashCode() {
			return (byParent ? 2 : 0) + (ascending ? 1 : 0);
		}
	}
}
