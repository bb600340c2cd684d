/*
 * Fetches an entity's network metrics and builds a NetworkInfoList from them. It asks the data
 * client for the entity's relationship tree, limiting host metrics to network and badge keys and
 * VM metrics to network keys, and passes the VM kind as an excluded kind. It then builds a
 * VMResource from the reply and hands it to VMDetailInfoUtil: a per-resource listing for VMs and
 * hosts, an aggregated one for clusters and datacenters.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.NetworkInfoList;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class NetworkInfoRetriever extends RetrieverBase {

	public NetworkInfoRetriever(DataRetrieverImpl2 dataRetriever) {
		super(dataRetriever);
	}

	
	public NetworkInfoList getDetailInfoNetworks(Entity entity, Integer start, Integer limit, boolean avg) throws RemoteException {
		NetworkInfoList result = null;
		// A case-insensitive TreeSet, so excluded kinds are compared without regard to letter
		// case.
		Set<String> excludeKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		excludeKinds.add(EntityTypes.VM.getResourceKind());
		Map<String, Set<Pattern>> metricPatterns = new HashMap<String, Set<Pattern>>();
		// The instanced pattern needs the quoted NET group key, then some text, a '|' and more
		// text; the next pattern covers keys with a literal "net|" prefix.
		Pattern netGroupInstancedPattern = Pattern.compile(Pattern.quote(VMConstants.AttrKindGroup.NET.key) + ".+\\|.+");
        Pattern netGroupNoneInstancedPattern = Pattern.compile("net\\|.+");
        Pattern badgeGroupPattern = Pattern.compile("badge\\|.+");
		Set<Pattern> esxMetricPatterns = new HashSet<Pattern>();
		metricPatterns.put(EntityTypes.ESX.getResourceKind(), esxMetricPatterns);
        esxMetricPatterns.add(netGroupInstancedPattern);
        esxMetricPatterns.add(netGroupNoneInstancedPattern);
        esxMetricPatterns.add(badgeGroupPattern);
        Set<Pattern> vmMetricPatterns = new HashSet<Pattern>();
        metricPatterns.put(EntityTypes.VM.getResourceKind(), vmMetricPatterns);
        vmMetricPatterns.add(netGroupInstancedPattern);
        vmMetricPatterns.add(netGroupNoneInstancedPattern);
        // A null reply leaves the result null.
        ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationshipsByKeys(entity.getId(), metricPatterns, 0, 10, excludeKinds); 
        if (resourceDetail != null) {
	        VMDetailInfoUtil detailInfoUtil = dataRetriever.getDetailInfoUtil();
			EntityRetriever entityRetriever = new EntityRetriever(dataRetriever);
			VMResource vmResource = entityRetriever.constructVMResource(resourceDetail, true, 1, 5);
	        // Entity types other than VM, host, cluster and datacenter fall through, and the
	        // method returns null.
	        if (EntityTypes.VM.equals(entity.getEntityType()) || EntityTypes.ESX.equals(entity.getEntityType())) {
	        	result = detailInfoUtil.getDetailInfoNetworks(vmResource, start, limit, avg);
	        }
	        else if (EntityTypes.CLUSTER.equals(entity.getEntityType()) || EntityTypes.DATA_CENTER.equals(entity.getEntityType())) {
	        	result = detailInfoUtil.getDetailInfoNetworksAgg(vmResource, start, limit);
	        }
        }
		return result;
	}
	
	

}
