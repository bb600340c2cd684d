/*
 * Builds the detail "mashup" for one resource: a list of event layers made from alerts and change
 * events on the resource and on the relatives the caller picks (self, parent, peers, children),
 * plus the metric data points for the same time range. getDetailInfoMashup gathers related
 * resource ids, builds an alert query with buildAndGetAlertQuerySpec, loads change events and the
 * adapter-instance map with getResourceAdapterInstanceInfos, all inside one database action. It
 * then turns each alert and change event into a MashupEventInfo with an HTML tooltip, an icon path
 * and filtered adapter instances. When more than 500 resource ids are collected, the queries run
 * without a resource filter and the results are trimmed in memory against a sorted id list.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.galvarex.alive.common.hibernate.SymtomType;
import com.galvarex.alive.common.hibernate.dao.AlertDAO;
import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.LocalizedFormatter;
import com.galvarex.alive.common.util.LocalizedFormatterVariable;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.ui.util.DynamicImapAttribute;
import com.galvarex.alive.ui.util.MessageInfoUtil;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.DetailInfoMashup;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.EntityList;
import com.galvarex.alive.vm.util.AnomalyInfo;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MashupEventInfo;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.ResourceInfo;
import com.galvarex.alive.vm.util.ResourceKindFilter;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.vmware.vcops.alerts.AlertField;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.CompareOperator;
import com.vmware.vcops.alerts.ResourceKindTypeFilter;
import com.vmware.vcops.alerts.helper.AlertQuerySpecImpl;
import com.vmware.vcops.alerts.vo.AlertVO;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Does all entity, metric, alert and anomaly lookups through the inherited dataRetriever; the only
 * field declared here is the logger.
 */
public class MashupRetriever extends RetrieverBase {
	private static final Logger logger = Logger.getLogger(MashupRetriever.class);

	public MashupRetriever(DataRetrieverImpl2 dataRetriever) {
		super(dataRetriever);
	}

	/**
	 * Event layers are built only when at least one of the four relation flags is set, but the
	 * metric series is always fetched. The result therefore always has a layer list, which may be
	 * empty, and has data points only when the metric call returns a pair. dateRange must be
	 * non-null, because its bounds are read directly for the metric fetch and for change events.
	 */
	public DetailInfoMashup getDetailInfoMashup(
	        Entity entity, Entity parentEntity, MetricType metricType,
	        Integer[] alertTypesToFilter,
	        Integer[] alertSubtypesToFilter,
	        Integer[] alertStatusIDs,
	        Collection<ResourceKindFilter> resourceKindFilterList,
	        boolean showChangeEvents, Pair<Long, Long> dateRange,
	        boolean parentEvents, boolean peersEvents, boolean childrenEvents, boolean selfEvents, String search) throws Exception {
		DetailInfoMashup detailInfoMashup = new DetailInfoMashup();
		// A missing metric id falls back to 0, so the metric-id conversion at the end always gets
		// a non-null key.
		Integer attrkeyId = dataRetriever.getMetricIdByType(entity.getId(), metricType);
		if (attrkeyId == null) {
			attrkeyId = 0;
		}
		// Holds alert events first and change events after them, in the order the loops below add
		// them.
		List<MashupEventInfo> layers = new ArrayList<MashupEventInfo>();

		if (parentEvents || peersEvents || childrenEvents || selfEvents) {
	        // Fetched once and reused for every start and cancel time written into the tooltips
	        // below.
	        final LocalizedFormatter formatter = LocalizedFormatterVariable.get();
			// All database-bound work runs inside this action. Its three-slot array carries the
			// alerts, the change events and the adapter-instance map back out, so the tooltip
			// building further down runs after the action returns.
			Object[] results = DBUtils.executeAction(new Action<Object[]> () {
	            public Object[] execute(CommonBaseDAO commonBaseDAO) {
	                try {
	                    Session hbSession = commonBaseDAO.getHbSession();
	                    AlertDAO alertDAO = new AlertDAO(hbSession);

	                    // A set, so an id reached through more than one relation, such as a child
	                    // that is also returned as a peer, is queried only once.
	                    Set<Integer> entityIdsSet = new HashSet<Integer>();

	                    if (selfEvents) {
	                        entityIdsSet.add(entity.getId());                           
	                    }

	                    if (parentEvents) {
	                        // A restricted parent is left out; a parent whose restricted flag is
	                        // null counts as unrestricted.
	                        if (parentEntity != null && (parentEntity.getRestricted() == null || !parentEntity.getRestricted())) {
	                            entityIdsSet.add(parentEntity.getId());                               
	                        }
	                    }

	                    List<Entity> childEntities = null;
	                    if (childrenEvents) {
	                        // The helper adds the child ids into entityIdsSet itself. The returned
	                        // list is kept so the datastore peer branch can reuse it instead of
	                        // fetching it a second time.
	                        childEntities = getEntitiesValuesForAllChildren(entityIdsSet, entity);
	                    }

	                    if (peersEvents) {
	                        if (parentEntity != null) {
	                            EntityList entityList;
	                            // For a datastore, peers are the datastore entries in the value
	                            // map built from its child list. For every other type, peers are
	                            // entities of the same type found under the parent, fetched from
	                            // offset 0 with a limit of 100000.
	                            if (entity.getEntityType() == EntityTypes.DATASTORE) {
	                                if (childEntities == null) {
	                                    childEntities = getEntitiesValuesForAllChildren(entityIdsSet, entity);
	                                }
	                                Map<EntityType, EntityList> dataStoreList =  dataRetriever.getEntitiesValuesMap(childEntities, MetricType.HEALTH, null, null);
	                                entityList = dataStoreList.get(EntityTypes.DATASTORE);
	                            } else {
	                                entityList = dataRetriever.getEntitiesValues(parentEntity, entity.getEntityType(), null, false, MetricType.HEALTH, null, null, 0,100000, null, true);
	                            }

	                            if (entityList != null && entityList.getEntities() != null) {
	                                List<Entity> entities = entityList.getEntities();
	                                for (Entity peerEntity : entities) {
	                                    // The viewed entity is skipped here, so its own events
	                                    // appear only when selfEvents is set.
	                                    if (peerEntity.getId() != entity.getId()) {
	                                        entityIdsSet.add(peerEntity.getId());
	                                    }
	                                }
	                            }
	                        }
	                    } 

	                    // build resource id list to filter
	                    List<Integer> entityIdsList = new ArrayList<Integer>();
	                    entityIdsList.addAll(entityIdsSet);      
	                    // Sorting is required because both in-memory filters below use
	                    // Collections.binarySearch, which gives undefined results on an unsorted
	                    // list.
	                    Collections.sort(entityIdsList);

	                    // if too many resourceIDs do not apply filter in the query
	                    boolean skipResourceIdsQuery = entityIdsSet != null && entityIdsSet.size() > 500;
	                    List<Integer> resourceIds = skipResourceIdsQuery ? null : entityIdsList;

	                    // build AlertQuerySpec and get events list
	                    AlertQuerySpec aqo = buildAndGetAlertQuerySpec(resourceIds, alertTypesToFilter, alertSubtypesToFilter, alertStatusIDs, resourceKindFilterList, dateRange, search);
	                    List<AlertVO> alertVOList = dataRetriever.getAlerts(aqo);
	                    Iterator<AlertVO> alertVOIterator = alertVOList.iterator();

	                    // if too many resourceIDs manually filter out returned results
	                    if (skipResourceIdsQuery) {                         
	                        while (alertVOIterator.hasNext()) {
	                            AlertVO alertVO = alertVOIterator.next();
	                            // On the over-limit path, alerts with no resource id are kept
	                            // rather than dropped.
	                            if (alertVO.getEntityId() != null) {
	                                if (Collections.binarySearch(entityIdsList, alertVO.getEntityId()) < 0) {
	                                    alertVOIterator.remove();
	                                }
	                            }
	                        }
	                    }

	                    // build change events lists
	                    List<AnomalyInfo> changeEvents = null;               

	                    if (showChangeEvents) {
	                        // Looks up the single SymtomType row with the classification pair used
	                        // here; its id restricts getAnomalyList to change events.
	                        SymtomType symtomType = (SymtomType) alertDAO.executeSingle("select a from SymtomType a where a.classification = ? and a.subClassification = ?", new Object[]{10, 14});
	                        int[] resourcePrimitiveIds = null;
	                        if (!skipResourceIdsQuery) {
	                            // Below the limit, the ids are passed as an int array; above it
	                            // the array stays null and the filtering happens afterwards.
	                            resourcePrimitiveIds =  convertListToPrimitiveInt(entityIdsList);
	                        }
	                        changeEvents = dataRetriever.getAnomalyList(null, null, null, null, symtomType.getSymTypeId(), resourcePrimitiveIds, dateRange.getfirst(), dateRange.getsecond(), null, null, null, null, search, null, null, null).getAnomalyInfoList();

	                        // in case we skip the resourceIds filter then do manual filtering now
	                        if (skipResourceIdsQuery) {
	                            Iterator<AnomalyInfo> changeEventsIterator = changeEvents.iterator();
	                            while (changeEventsIterator.hasNext()) {
	                                AnomalyInfo anomalyInfo = changeEventsIterator.next();
	                                // Unlike the alert filter, every change event is checked,
	                                // including any whose resource id does not match.
	                                if (Collections.binarySearch(entityIdsList, anomalyInfo.getResourceId()) < 0) {
	                                    changeEventsIterator.remove();
	                                }
	                            }
	                        }
	                    }

	                    // from resource id build adapter resource info map (needed also to build the tooltip info
	                    Map<Integer, List<ResourceInfo>> resourceAdapterInstanceInfos = null;
	                    // The adapter map comes from an unrestricted query over all mappings, so
	                    // it is loaded only when there is at least one alert or change event to
	                    // decorate.
	                    if ((alertVOList != null  &&  alertVOList.size() > 0) || (changeEvents != null && changeEvents.size() > 0)) {
	                        resourceAdapterInstanceInfos = getResourceAdapterInstanceInfos(hbSession);
	                    }

	                    // The slot order is a contract with the casts after the action: 0 holds
	                    // alerts, 1 holds change events (null when not requested), 2 holds the
	                    // adapter map (null when there are no events).
	                    Object[] results = new Object[3];
	                    results[0] = alertVOList;
	                    results[1] = changeEvents;
	                    results[2] = resourceAdapterInstanceInfos;
	                    return results;                     
	                } catch (Exception e) {
	                    LogUtil.log(logger, e.getMessage(), e);
	                    // After logging, the action rethrows the error with its cause.
	                    throw new RuntimeException(e);
	                } 
	            }
	        });


			// These unchecked casts rely on the slot order fixed inside the action.
			List<AlertVO> alertVOList = (List<AlertVO>) results[0];
			List<AnomalyInfo> changeEvents = (List<AnomalyInfo>) results[1];
			Map<Integer, List<ResourceInfo>> resourceAdapterInstanceInfos = (Map<Integer, List<ResourceInfo>>) results[2];

			if (alertVOList != null) {
				// Fetched once for the viewed entity and used in the loop to map each alert's
				// attribute key id to a standard metric key.
				Map<Integer, String> stdMetricIdsByMetricKey = dataRetriever.getStdMetricIdsByMetricKey(entity.getId());				
				for (AlertVO alertVO : alertVOList) {                   
					// Alerts without a resource use -1 as the key for the adapter-map lookup.
					int resourceId = alertVO.getEntityId() != null ? alertVO.getEntityId() : -1;                    
					Integer alertID = alertVO.getAlertId();
					Long startTimeUTC = alertVO.getCreated().getTime();

					Date tmpDate = alertVO.getCancelled();
					Long cancelTimeUTC = tmpDate == null ? null: tmpDate.getTime();
					Integer alertStatusId = alertVO.getAlertStatusId();
					Integer criticality = alertVO.getCriticalityLevel();
					Integer alertType = alertVO.getAlertType();
					Integer alertSubType = alertVO.getAlertSubType();
					String info = alertVO.getAlertInfo();
					info = WebUtils.escapeUIMessage(info);

					// status 2 is a cancelled alert
					String alertTypeImg = WebUtils.getAlertTypeInfo(alertType, alertSubType, alertStatusId.intValue() == 2 ? "img_canceled" : "img");
					String alertTypeName = WebUtils.getAlertTypeInfo(alertType, null, null);
					String alertSubTypeName = WebUtils.getAlertTypeInfo(alertType, alertSubType, null);

					// Shortens the type label, and the subtype is appended in brackets further
					// down. Example: "Administrative" with subtype "X" shows as "Admin&nbsp;(X)".
					String alertTypeSubTypeName = alertTypeName.replaceAll("Administrative", "Admin");
					String resourceName = alertVO.getEntityName();

					// build tooltip
					StringBuilder sb = new StringBuilder(512);
					// The hidden div carries the ids in brace form, with alarmId 0 marking an
					// alert; change-event tooltips use the reverse form with alertId 0.
					sb.append("<div style='display:none; width: 0px; height: 0px;'>{alertId:" + alertID + ",alarmId:0}</div>");
					sb.append("<div id=\"largeTipContent\"><b>");
					if (alertSubTypeName != null && !alertSubTypeName.equals("")) {
						alertTypeSubTypeName += "&nbsp;(" + alertSubTypeName + ")";
					}
					sb.append(alertTypeSubTypeName);
					sb.append("&nbsp;&nbsp;");;
					sb.append("ID:</b>&nbsp;&nbsp;");
					sb.append(alertID);
					sb.append("<br>");
					sb.append("<b>START TIME:</b>&nbsp;&nbsp;");
					sb.append(formatter.formatMedium(startTimeUTC, true));
					if (cancelTimeUTC != null) {
						sb.append("<br>");
						sb.append("<b>CANCEL TIME:</b>&nbsp;&nbsp;");
						sb.append(formatter.formatMedium(cancelTimeUTC, true));
					}
					if (resourceName != null && !resourceName.isEmpty()) {
						sb.append("<br>");
						sb.append("<b>RESOURCE:</b>&nbsp;&nbsp;");
						// Only the resource name and, earlier, the info text are HTML-escaped; the
						// whole tooltip is later passed through escapeQuotes.
						sb.append(WebUtils.escapeUIMessage(resourceName));
					}
					sb.append("</div>");

					// adapter instances
					List<ResourceInfo> adapterInstanceInfosFiltered = null;                  
					// Adapter instances are looked up by the alert's resource id. The filtered
					// list stays null when the map has no entry, and is empty when there is an
					// entry but nothing matches.
					List<ResourceInfo> adapterInstanceInfos = resourceAdapterInstanceInfos != null ? resourceAdapterInstanceInfos.get(resourceId) : null;
					if (adapterInstanceInfos != null) {
						adapterInstanceInfosFiltered = new ArrayList<ResourceInfo>();
						Iterator<ResourceInfo> iterator = adapterInstanceInfos.iterator();
						while (iterator.hasNext()) {                            
							ResourceInfo adapterInstanceInfo = iterator.next();
            
							VMConstants.BadgeMetricEnum badgeMetricEnum = null;
							// Only alerts whose attribute key maps to a badge metric get adapter
							// instances. Without an attribute key or a matching badge metric,
							// every instance is dropped.
							if (alertVO.getAttrKeyId() != null) {
								badgeMetricEnum = getBadgeMetricEnumByAttrKeyId(stdMetricIdsByMetricKey, alertVO.getAttrKeyId());
							}

							if (badgeMetricEnum != null) {
								// is VC or CIQ ?
								boolean isCiqMetric = (alertVO.getAttrKeyId() != null) ? badgeMetricEnum.isCiqMetric : false;                               
								// only display adapter instance that match
								if (isCiqMetric ^ (adapterInstanceInfo.getAdapterKindName() != null && adapterInstanceInfo.getAdapterKindName().equals("VMWARE"))) {                                    
									adapterInstanceInfosFiltered.add(adapterInstanceInfo);
								}                              
							}
						}
					}                    

					// An alert event puts null in the first id slot and the alert id in the
					// second. The icon path is absolute, built from the ALIVE_HOME system
					// property, with a vm folder in enterprise mode. Example: home /opt/a,
					// enterprise, image x.png gives /opt/a/vm/images/x.png on a slash-separated
					// file system.
					MashupEventInfo mashupEventInfo = new MashupEventInfo(null, alertID, startTimeUTC.longValue(), cancelTimeUTC, criticality, info, DynamicImapAttribute.escapeQuotes(sb.toString()), System.getProperty("ALIVE_HOME") + File.separator + (WebConstants.isEnterprise() ? ("vm" + File.separator) : "") + "images" + File.separator + alertTypeImg);                    
					ResourceInfo resourceInfo = new ResourceInfo(alertVO.getEntityId(), alertVO.getEntityName(), 0, null, 0, null, null, null);
					// getResourceKindId is unboxed, so each alert must carry a resource kind id.
					ResourceKindInfo resourceKindInfo = new ResourceKindInfo(null, alertVO.getResourceKindId().intValue(), null, alertVO.getResourceKindType(), alertVO.getResourceKindName(), null);                   
					mashupEventInfo.setResourceInfo(resourceInfo);                  
					mashupEventInfo.setResourceKindInfo(resourceKindInfo);
					mashupEventInfo.setAdapterInstanceInfos(adapterInstanceInfosFiltered);
					layers.add(mashupEventInfo);
				}
			}

			if (changeEvents != null) {
				for (AnomalyInfo anomalyInfo : changeEvents) {
					Integer id = anomalyInfo.getAlarmID();
					Integer resourceId = anomalyInfo.getResourceId();
					String resourceName = anomalyInfo.getResourceName();
					Long startTime = anomalyInfo.getStartTimeUTC();
					Long cancelTime = anomalyInfo.getCancelTimeUTC();
					String messageInfo = anomalyInfo.getMessageInfo();
					MessageInfoUtil.MessageInfoAnalysed messageInfoAnalysed = MessageInfoUtil.getMessageInfoAnalysed(messageInfo);
					Integer criticality = anomalyInfo.getAlarmLevel();

					// An image named in the analysed message wins. Otherwise the self icon is used
					// when the event's resource is the viewed entity, and the other icon for
					// relatives.
					String img = (messageInfoAnalysed.getImg() != null) ? messageInfoAnalysed.getImg() : (resourceId == entity.getId() ? "changeEvent_self.png" : "changeEvent_other.png");

					// The tooltip's img src is a relative path, unlike the absolute icon path
					// given to MashupEventInfo. The time label depends on the VCM flags of the
					// analysed message. Backslashes in the description are doubled, so a\b becomes
					// a\\b.
					String tooltipInfo = "<div style='display:none; width: 0px; height: 0px;'>{alertId:0, alarmId:"+ id + "}</div>"+                            
							"<img src='" + (WebConstants.isEnterprise() ? "vm/" : "") + "images/" +img+ "' border='0' width='16' style='vertical-align:middle;' />&nbsp;" +
							"<b>Change Event</b><br/>" +
							"<b>RESOURCE:</b>&nbsp;&nbsp;" + WebUtils.escapeUIMessage(resourceName) + "<br>" +
							"<b>" + (messageInfoAnalysed.isVCMDetected() ? "DETECTED TIME" : messageInfoAnalysed.isVCMStart() ? "COLLECTED TIME" : "START TIME")   + ":</b>&nbsp;&nbsp;" + formatter.formatMedium(startTime, true)+ "<br>" +
							"<b>DESCRIPTION:</b>&nbsp;&nbsp;" + messageInfoAnalysed.getMessageInfoDualEscaped().replace("\\", "\\\\");

					// adapter instances                    
					List<ResourceInfo> adapterInstanceInfosFiltered = new ArrayList<ResourceInfo>();
					// Messages flagged by isVCMDetected or isVCMStart get one ResourceInfo that
					// carries only a fixed name, and no map lookup is done.
					if (messageInfoAnalysed.isVCMDetected() || messageInfoAnalysed.isVCMStart()) {
						ResourceInfo vcmResourceInfo = new ResourceInfo();
						vcmResourceInfo.setName("VCM Adapter");
						adapterInstanceInfosFiltered.add(vcmResourceInfo);
					}
					else {
						// Other change events keep only instances whose adapter kind name equals
						// the fixed value; unlike alerts, no badge-metric check applies.
						List<ResourceInfo> adapterInstanceInfos = resourceAdapterInstanceInfos != null ? resourceAdapterInstanceInfos.get(resourceId) : null;
						if (adapterInstanceInfos != null) {
							for (ResourceInfo adapterInstanceInfo : adapterInstanceInfos) {                               
								// only display adapter instance that match
								if (adapterInstanceInfo.getAdapterKindName() != null && adapterInstanceInfo.getAdapterKindName().equals("VMWARE")) {                                    
									adapterInstanceInfosFiltered.add(adapterInstanceInfo);
								}                               
							}
						}
					}

					// The reverse of the alert case: the change-event id goes in the first slot
					// and the alert id is null, and the text is the single-escaped message.
					MashupEventInfo mashupEventInfo = new MashupEventInfo(id, null, startTime.longValue(), cancelTime, criticality, messageInfoAnalysed.getMessageInfoSingleEscaped(), DynamicImapAttribute.escapeQuotes(tooltipInfo), System.getProperty("ALIVE_HOME") + File.separator + (WebConstants.isEnterprise() ? ("vm" + File.separator) : "") + "images" + File.separator + img);                    
					ResourceInfo resourceInfo = new ResourceInfo(anomalyInfo.getResourceId(), anomalyInfo.getResourceName(), 0, null, 0, null, null, null);
					// Unlike the alert case, change events also supply the adapter kind key and
					// the resource kind key.
					ResourceKindInfo resourceKindInfo = new ResourceKindInfo(anomalyInfo.getAdapterKindKey(), anomalyInfo.getResourceKindId().intValue(), anomalyInfo.getResourceKindKey(), anomalyInfo.getResourceKindType(), anomalyInfo.getResourceKindName(), null);                           
					mashupEventInfo.setResourceInfo(resourceInfo);                  
					mashupEventInfo.setResourceKindInfo(resourceKindInfo);
					mashupEventInfo.setAdapterInstanceInfos(adapterInstanceInfosFiltered);

					layers.add(mashupEventInfo);
				}
			}
		}                    

		// Runs whether or not any event layers were built. Only the first element of the returned
		// pair, the data points, is stored.
		Pair<DataPointList, DataPointList> dataPair = VcopsDataClient.getMetricDataAndDT(CommonUtils.convertToMetricId(entity.getId(), attrkeyId), dateRange.getfirst(), dateRange.getsecond(), false, null, false, 0.0, false);
		detailInfoMashup.setMashupEventInfoList(layers);
		if(dataPair != null)
			detailInfoMashup.setDataPointList(dataPair.getfirst());

		return detailInfoMashup;
	}

	/**
	 * A null list returns null and an empty list returns an empty array; a null element would fail
	 * when unboxed.
	 */
	private int[] convertListToPrimitiveInt(List<Integer> elements) {
		if (elements != null) {
			int[] elementsInt = new int[elements.size()];
			int i = 0;
			for(Integer element : elements) {
				elementsInt[i++] = element;
			}
			return elementsInt;
		}
		else {
			return null;
		}
	}

	/**
	 * Each filter is added only when its input is present, so a null or empty resourceIds list
	 * leaves the query open to all resources, which the over-limit path depends on. Both date
	 * bounds apply to START_TIME and are inclusive.
	 */
	private AlertQuerySpec buildAndGetAlertQuerySpec(List<Integer> resourceIds, Integer[] alertTypesToFilter, Integer[] alertSubtypesToFilter, Integer[] alertStatusIDs, Collection<ResourceKindFilter> resourceKindFilterList, Pair<Long, Long> dateRange, String search) {
		AlertQuerySpecImpl.Builder aqoBuilder = AlertQuerySpecImpl.newQuery();

		// filter by resource id
		if (resourceIds != null && !resourceIds.isEmpty()) {
			aqoBuilder.filterFor(AlertField.RESOURCE_ID).values(resourceIds).compareUsing(CompareOperator.IN).completeFilter();
		}

		// filter by time range
		if (dateRange != null && dateRange.getfirst() != null && dateRange.getsecond() != null) {
			aqoBuilder.addFilter(AlertField.START_TIME, CompareOperator.GT_EQ, new Long[]{dateRange.getfirst()});
			aqoBuilder.addFilter(AlertField.START_TIME, CompareOperator.LT_EQ, new Long[]{dateRange.getsecond()});
		}

		// filter by alert type/sub type
		if (alertTypesToFilter != null && alertTypesToFilter.length != 0) {
			aqoBuilder.addFilter(AlertField.ALERT_TYPE, CompareOperator.IN, alertTypesToFilter);
		}

		if (alertSubtypesToFilter != null && alertSubtypesToFilter.length != 0) {
			aqoBuilder.addFilter(AlertField.SUB_TYPE, CompareOperator.IN, alertSubtypesToFilter);
		}

		// filter by status id (active/cancelled)
		if (alertStatusIDs != null) {
			aqoBuilder.addFilter(AlertField.STATUS_ID, CompareOperator.IN, alertStatusIDs);
		}

		// filer by resource kind id / resource kind type
		List<Integer> resourceKindIds = null;
		List<Integer> resourceKindTypes = null;
		if (resourceKindFilterList != null) {
			resourceKindIds = new ArrayList<Integer>();
			resourceKindTypes = new ArrayList<Integer>();
			// A filter with a kind id adds only that id, even if it also has a type. One with only
			// a type adds the type, and one with neither adds nothing.
			for (ResourceKindFilter resourceKindFilter : resourceKindFilterList) {
				if (resourceKindFilter.getResourceKindId() != null) {
					resourceKindIds.add(resourceKindFilter.getResourceKindId());
				}
				else if (resourceKindFilter.getResourceKindType() != null) {
					resourceKindTypes.add(resourceKindFilter.getResourceKindType());
				}             
			}
		}

		// Both lists are created together, so whenever this branch runs neither is null, and
		// toIntArray receives an empty list rather than null for the side that has no entries.
		if ((resourceKindIds != null && !resourceKindIds.isEmpty()) || (resourceKindTypes != null && !resourceKindTypes.isEmpty())) {
			aqoBuilder.filterFor(AlertField.RESOURCE_KIND_AND_TYPE).values(new ResourceKindTypeFilter[]{new ResourceKindTypeFilter(toIntArray(resourceKindIds), toIntArray(resourceKindTypes))}).compareUsing(CompareOperator.IN).completeFilter();
		}

		// use search string
		if (search != null && !search.isEmpty()) {
			// The search text is matched against resource name, alert info and metric name.
			aqoBuilder.searchUsing(search, AlertField.RESOURCE_NAME, AlertField.INFO, AlertField.METRIC_NAME);
		}

		// Apply the pagination at this level
		aqoBuilder.paginate(null, null);

		return aqoBuilder.build();
	}

	/**
	 * Expects a non-null list with no null elements, since each element is unboxed into the array.
	 */
	private int[] toIntArray(List<Integer> list) {
		int[] ret = new int[list.size()];
		for(int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}

    /**
     * Adds every returned entity's id into the caller's set and also returns the list. A datastore
     * searches upward for VMs; any other entity searches downward over all types, with a limit of
     * 100000. A RemoteException is logged and yields null with the set untouched, and a null
     * entity list also yields null.
     */
    private List<Entity> getEntitiesValuesForAllChildren(Set<Integer> entityIdsSet, Entity parentEntity) {
        try {
            EntityType childEntityType = null;
            boolean searchDown = true;

            if (parentEntity.getEntityType() == EntityTypes.DATASTORE) {
                searchDown = false;
                childEntityType = EntityTypes.VM;
            }

            EntityList entityList = dataRetriever.getEntitiesValues(parentEntity, childEntityType, null, true, MetricType.HEALTH, null, null, 0,100000, null, searchDown);

            if (entityList != null && entityList.getEntities() != null) {
                for (Entity childEntity : entityList.getEntities()) {
                    entityIdsSet.add(childEntity.getId());
                }
            } 

            return entityList != null ? entityList.getEntities() : null;
        }
        catch (RemoteException e) {
            LogUtil.log(logger, e.getMessage(), e);
            return null;
        }
    }

	/**
	 * The int parameter unboxes the caller's Integer. An attribute key missing from the map passes
	 * a null metric key to the enum lookup.
	 */
	private VMConstants.BadgeMetricEnum getBadgeMetricEnumByAttrKeyId(Map<Integer, String> stdMetricIdsByMetricKey, int attrKeyId) {	   
		String metricKey = stdMetricIdsByMetricKey.get(attrKeyId);
		return VMConstants.BadgeMetricEnum.getAlertTypesEnumByMetricKey(metricKey);
	}

	/**
	 * Joins each adapter-resource mapping to its parent resource, that resource's kind and the
	 * kind's adapter kind, then groups the parents as ResourceInfo lists keyed by child resource
	 * id. Example: rows (5,100) and (5,101) give key 5 with two entries, in row order. Each
	 * numeric column is unboxed to an int.
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer, List<ResourceInfo>> getResourceAdapterInstanceInfos(Session hbSession) {
		Map<Integer, List<ResourceInfo>> resourceAdapterInstanceInfos = new HashMap<Integer, List<ResourceInfo>>();

		String sql = "select a.CHILD_ID as resourceId, a.PARENT_ID as aiResourceId, b.NAME as aiName, b.collector_id as collectorId, d.ADAPTER_KIND_ID as adapterKindId, d.ADAPTER_KEY as adapterKindKey "
				+ "from AdapterResourceMap a "
				+ "inner join AliveResource b on a.PARENT_ID = b.RESOURCE_ID "
				+ "inner join ResourceKind c on c.RESKND_ID = b.RESKND_ID "
				+ "inner join AdapterKind d on d.ADAPTER_KIND_ID = c.ADAPTER_KIND_ID";

		SQLQuery query = hbSession.createSQLQuery(sql);
		query.addScalar("resourceId", Hibernate.INTEGER);
		query.addScalar("aiResourceId", Hibernate.INTEGER);
		query.addScalar("aiName", Hibernate.STRING);
		query.addScalar("collectorId", Hibernate.INTEGER);
		query.addScalar("adapterKindId", Hibernate.INTEGER);
		query.addScalar("adapterKindKey", Hibernate.STRING);

		List<Object[]> results = BaseDAO.getQueryArrayResults(query);

		for (Object[] result : results) {
			int resourceId = (Integer) result[0];
			int aiResourceId = (Integer) result[1];
			String aiName = (String) result[2];
			int collectorId = (Integer) result[3]; 
			int adapterKindId = (Integer) result[4];
			String adapterKindKey = (String) result[5]; 

			ResourceInfo resourceInfo = new ResourceInfo(aiResourceId , aiName, collectorId, null ,adapterKindId, adapterKindKey , null, null);
			List<ResourceInfo> aiResourceInfos = resourceAdapterInstanceInfos.get(resourceId);
			if (aiResourceInfos == null) {
				aiResourceInfos = new ArrayList<ResourceInfo>();
				resourceAdapterInstanceInfos.put(resourceId, aiResourceInfos);
			}
			aiResourceInfos.add(resourceInfo);			
		}

		return resourceAdapterInstanceInfos;
	}
}
