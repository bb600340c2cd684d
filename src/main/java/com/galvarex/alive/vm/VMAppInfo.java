/*
 * Holds application dependency data in serializable form: the app components contained in an
 * application instance, links from an entity to the app components it depends on, and links from
 * an app component to the entities that depend on it. EntityInfo identifies a resource by an
 * optional id and a name. AppCompEntityInfo adds descriptive fields that take no part in equality,
 * so components with the same id and name collapse into one set element or map key. Getters return
 * the live collections, and setters replace them outright.
 */
package com.galvarex.alive.vm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VMAppInfo implements Serializable {

	private static final long serialVersionUID = 7996965767832508090L;

	//Application instance resource to its child app component resources.
	private Set<AppCompEntityInfo> containedAppComps= new HashSet<AppCompEntityInfo>();
	
	//VM to outgoing dependent app component resources.  
	private Map<EntityInfo,Set<AppCompEntityInfo>> outgoingDependency = new HashMap<EntityInfo,Set<AppCompEntityInfo>>();
	
	//App component resource to its incoming dependent entities (App component or VM).  
	private Map<AppCompEntityInfo,Set<EntityInfo>> incomingDependency = new HashMap<AppCompEntityInfo,Set<EntityInfo>>();

	public Set<AppCompEntityInfo> getContainedAppComps() {
		return containedAppComps;
	}
	
	public void setContainedAppComps(Set<AppCompEntityInfo> appComps) {
		this.containedAppComps = appComps;
	}
	
	public Map<EntityInfo,Set<AppCompEntityInfo>> getOutgoingDependency() {
		return outgoingDependency;
	}
	
	public void setOutgoingDependency(Map<EntityInfo,Set<AppCompEntityInfo>> outgoingDependency) {
		this.outgoingDependency = outgoingDependency;
	}
	
	public Map<AppCompEntityInfo,Set<EntityInfo>> getIncomingDependency() {
		return incomingDependency;
	}
	
	public void setIncomingDependency(Map<AppCompEntityInfo,Set<EntityInfo>> incomingDependency) {
		this.incomingDependency = incomingDependency;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("\ncontainedAppComps: ").append(containedAppComps.toString());
		buf.append("\noutgoingDependency: ").append(outgoingDependency.toString());
		buf.append("\nincomingDependency: ").append(incomingDependency.toString());
		return buf.toString();
	}

	/**
	 * Generic inner resource class used to hold resource information.
	 */
	public static class EntityInfo implements Serializable {
		
		private static final long serialVersionUID = 6022237900118665649L;
		
		private Integer resourceId;
		private String name;
	
		public EntityInfo(String name) {
			this.name = name;
		}
		
		public EntityInfo(Integer resourceId, String name) {
			this.resourceId = resourceId;
			this.name = name;
		}
	
		public Integer getResourceId() {
			return resourceId;
		}
	
		public String getName() {
			return name;
		}

		/**
		 * The name must be non-null. A null id matches only another null id. Because the check
		 * uses instanceof, an AppCompEntityInfo equals an EntityInfo with the same id and name.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof EntityInfo))  {
				return false;
			}
			
			EntityInfo entityInfo = (EntityInfo) obj;
			if (resourceId == null) {
				return entityInfo.resourceId == null && name.equals(entityInfo.name);
			} else {
				return resourceId.equals(entityInfo.resourceId) && name.equals(entityInfo.name);
			}
		}

		/**
		 * Example with no id: hash is 17, then 17 + 37*17 + name.hashCode(), giving 646 +
		 * name.hashCode(). With an id, the same step first adds the id's hash, and the name's hash
		 * is then mixed into that result.
		 */
		@Override
		public int hashCode() {
			int hash = 17;
			if (resourceId != null) {
				hash += 37 * hash + resourceId.hashCode();
			}
			hash += 37 * hash + name.hashCode();
			return hash;
		}

		@Override
		public String toString() {
			// Prints "null:name" for an entity without an id.
			return resourceId + ":" + name;
		}
	}
		
	/**
	 * category, processName and servicePort appear only in toString; they do not take part in
	 * equals or hashCode.
	 */
	public static class AppCompEntityInfo extends EntityInfo implements Serializable {
		
		private static final long serialVersionUID = 1914967735756171640L;

		private String category;
		private String processName;
		private String servicePort;
		
		public AppCompEntityInfo(Integer resourceId, String name) {
			super(resourceId, name);
		}

		public String getCategory() {
			return category;
		}
		
		public void setCategory(String category) {
			this.category = category;
		}
		
		public String getProcessName() {
			return processName;
		}
		
		public void setProcessName(String processName) {
			this.processName = processName;
		}
		
		public String getServicePort() {
			return servicePort;
		}
		
		public void setServicePort(String servicePort) {
			this.servicePort = servicePort;
		}
		
		/**
		 * Adds the component fields after the inherited id:name text.
		 */
		@Override
		public String toString() {
			return super.toString()+"(category="+category+",processName="+processName+",servicePort="+servicePort+")";
		}
		
	}
}
