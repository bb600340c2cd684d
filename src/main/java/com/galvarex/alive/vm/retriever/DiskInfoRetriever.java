/*
 * Gathers disk, datastore, device and storage adapter data for an entity's detail page.
 * getDetailInfoDisks builds regex filters per resource kind and fetches the entity's related
 * resources with VcopsDataClient. It wraps them as a VMResource and passes that, with the paging,
 * ordering and tab arguments, to the VMDetailInfoUtil method that matches the entity type.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.CapacityUtil;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.DiskInfoList;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.OrderInfo;
import com.galvarex.alive.vm.util.SortOrder;
import com.galvarex.alive.vm.util.VMConstants.AttrKindGroup;
import com.galvarex.alive.vm.util.VMConstants.DiskTab;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class DiskInfoRetriever extends RetrieverBase {

    public DiskInfoRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * Get {@link DiskInfoList} data for detail page.
     *
     * @param tabIdentifier
     *            may be null
     */
    public DiskInfoList getDetailInfoDisks(Entity entity, Integer start, Integer limit, OrderInfo orderInfo, SortOrder sortOrder,
                                           DiskTab tabIdentifier) throws RemoteException {

        DiskInfoList result = null;

        // CASE_INSENSITIVE_ORDER makes membership checks on this set ignore case, so the VM kind
        // is matched whatever its spelling.
        Set<String> excludeKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        excludeKinds.add(EntityTypes.VM.getResourceKind());

        Map<String, Set<Pattern>> metricPatterns = new HashMap<String, Set<Pattern>>();
        // Each group key is quoted so its characters are taken literally. The regex then requires
        // at least one character, a pipe and at least one more. For a key K, Kx|read fits, but
        // K|read and Kx| do not.
        Pattern datastoreGroupPattern = Pattern.compile(Pattern.quote(AttrKindGroup.DATASTORE.key) + ".+\\|.+");
        Pattern diskGroupPattern = Pattern.compile(Pattern.quote(AttrKindGroup.DISK.key) + ".+\\|.+");
        Pattern virtualDiskGroupPattern = Pattern.compile(Pattern.quote(AttrKindGroup.VIRTUALDISK.key) + ".+\\|.+");
        Pattern devicesGroupPattern = Pattern.compile(Pattern.quote(AttrKindGroup.DEVICES.key) + ".+\\|.+");
        Pattern storageAdapterGroupPattern = Pattern.compile(Pattern.quote(AttrKindGroup.STORAGEADAPTER.key) + ".+\\|.+");
        // Capacity and badge metrics are requested only for datastores, not for hosts or VMs.
        Pattern capacityGroupPattern = Pattern.compile("capacity\\|.+");
        Pattern badgeGroupPattern = Pattern.compile("badge\\|.+");

        Set<Pattern> esxMetricPatterns = new HashSet<Pattern>();
        metricPatterns.put(EntityTypes.ESX.getResourceKind(), esxMetricPatterns);
        esxMetricPatterns.add(datastoreGroupPattern);
        esxMetricPatterns.add(diskGroupPattern);
        esxMetricPatterns.add(storageAdapterGroupPattern);

        Set<Pattern> vmMetricPatterns = new HashSet<Pattern>();
        metricPatterns.put(EntityTypes.VM.getResourceKind(), vmMetricPatterns);
        vmMetricPatterns.add(datastoreGroupPattern);
        vmMetricPatterns.add(diskGroupPattern);
        vmMetricPatterns.add(virtualDiskGroupPattern);

        Set<Pattern> datastoreMetricPatterns = new HashSet<Pattern>();
        metricPatterns.put(EntityTypes.DATASTORE.getResourceKind(), datastoreMetricPatterns);
        datastoreMetricPatterns.add(devicesGroupPattern);
        datastoreMetricPatterns.add(capacityGroupPattern);
        datastoreMetricPatterns.add(badgeGroupPattern);

        // The per-kind pattern map and the VM exclusion set are sent together in a single
        // relationship call.
        ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationshipsByKeys(entity.getId(), metricPatterns, 0, 10, excludeKinds);
        if (resourceDetail != null) {
            EntityRetriever r = new EntityRetriever(dataRetriever);
            VMDetailInfoUtil detailInfoUtil = dataRetriever.getDetailInfoUtil();
            CapacityUtil capacityUtil = dataRetriever.getCapacityUtil();
            VMResource vmResource = r.constructVMResource(resourceDetail, true, 1, 5);
            // VM and ESX get a per-disk listing, cluster and data center get an aggregated one,
            // and datastores get their own view. Any other type, or a null resource detail, leaves
            // the result null.
            if (EntityTypes.VM.equals(entity.getEntityType()) || EntityTypes.ESX.equals(entity.getEntityType())) {
                result = detailInfoUtil.getDetailInfoDisks(vmResource, start, limit, orderInfo, sortOrder, tabIdentifier, capacityUtil);
            } else if (EntityTypes.CLUSTER.equals(entity.getEntityType()) || EntityTypes.DATA_CENTER.equals(entity.getEntityType())) {
                result = detailInfoUtil.getDetailInfoDisksAgg(vmResource, start, limit, orderInfo, sortOrder, tabIdentifier, capacityUtil);
            } else if (EntityTypes.DATASTORE.equals(entity.getEntityType())) {
                result = detailInfoUtil.getDataStoreDetailInfoDisks(vmResource, start, limit, orderInfo, sortOrder, tabIdentifier, capacityUtil);
            }
        }

        return result;
    }
}
