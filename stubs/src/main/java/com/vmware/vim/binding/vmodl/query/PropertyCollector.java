/*
 * Declares the specs the in-memory client's collector reads: each filter spec pairs object specs,
 * which name start objects and traversals from them, with property specs naming the paths to
 * report per type.
 */
package com.vmware.vim.binding.vmodl.query;

import com.vmware.vim.binding.vmodl.DynamicProperty;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.TypeName;

/** Stand-in for the VC binding's property collector and its query specifications. */
public interface PropertyCollector extends ManagedObject {
	/**
	 * Only retrieveContents is declared; the VC property collector also offers filters, update
	 * waits and paged retrieval.
	 */
	ObjectContent[] retrieveContents(FilterSpec[] specSet);

	public static class SelectionSpec {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** Follows the property path of objects of the given type to further objects. */
	public static class TraversalSpec extends SelectionSpec {
		private TypeName type;
		private String path;
		private boolean skip;
		private SelectionSpec[] selectSet;

		public TypeName getType() {
			return type;
		}

		public void setType(TypeName type) {
			this.type = type;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public boolean isSkip() {
			return skip;
		}

		public void setSkip(boolean skip) {
			this.skip = skip;
		}

		public SelectionSpec[] getSelectSet() {
			return selectSet;
		}

		public void setSelectSet(SelectionSpec[] selectSet) {
			this.selectSet = selectSet;
		}
	}

	public static class PropertySpec {
		private TypeName type;
		private boolean all;
		private String[] pathSet;

		public TypeName getType() {
			return type;
		}

		public void setType(TypeName type) {
			this.type = type;
		}

		public boolean isAll() {
			return all;
		}

		public void setAll(boolean all) {
			this.all = all;
		}

		public String[] getPathSet() {
			return pathSet;
		}

		public void setPathSet(String[] pathSet) {
			this.pathSet = pathSet;
		}
	}

	public static class ObjectSpec {
		private ManagedObjectReference obj;
		private boolean skip;
		private SelectionSpec[] selectSet;

		public ManagedObjectReference getObj() {
			return obj;
		}

		public void setObj(ManagedObjectReference obj) {
			this.obj = obj;
		}

		public boolean isSkip() {
			return skip;
		}

		public void setSkip(boolean skip) {
			this.skip = skip;
		}

		public SelectionSpec[] getSelectSet() {
			return selectSet;
		}

		public void setSelectSet(SelectionSpec[] selectSet) {
			this.selectSet = selectSet;
		}
	}

	public static class FilterSpec {
		private PropertySpec[] propSet;
		private ObjectSpec[] objectSet;

		public PropertySpec[] getPropSet() {
			return propSet;
		}

		public void setPropSet(PropertySpec[] propSet) {
			this.propSet = propSet;
		}

		public ObjectSpec[] getObjectSet() {
			return objectSet;
		}

		public void setObjectSet(ObjectSpec[] objectSet) {
			this.objectSet = objectSet;
		}
	}

	public static class ObjectContent {
		private final ManagedObjectReference obj;
		private final DynamicProperty[] propSet;

		public ObjectContent(ManagedObjectReference obj, DynamicProperty[] propSet) {
			this.obj = obj;
			this.propSet = propSet;
		}

		public ManagedObjectReference getObj() {
			return obj;
		}

		public DynamicProperty[] getPropSet() {
			return propSet;
		}
	}
}
