/*
 * Holds the string keys, prefixes, number formats and small enums that code working with
 * virtual-machine entities and their metrics shares. VMMetrics wraps one full metric key per
 * constant; a few of these keys are read from a badge enum in another class, and the rest are
 * literals or are built from ALL_INSTANCES. VMAttrKinds splits a key into a bare metric name plus
 * an AttrKindGroup prefix. VMState and DiskTab pair integer codes with constants, and each has a
 * static method that maps a code back to a constant. All fields are static or enum members, so
 * nothing here needs to be set up or called in a set order.
 */
package com.galvarex.alive.vm.util;

/**
 * Only static members are declared, so callers reach everything through the class name and never
 * need an instance.
 */
public class VMConstants {
	
	/**
	 * VMMetrics joins this value into several keys at class initialisation, e.g. "disk:" +
	 * ALL_INSTANCES + "|read_average"; changing it changes those keys but not the keys that spell
	 * the same words out literally.
	 */
	public static final String ALL_INSTANCES = "Aggregate of all instances"; 
	/**
	 * The four adapter-kind strings share no pattern, so each must be matched exactly as written.
	 */
	public static final String VM_ADAPTER_KIND = "VMWARE";
	public static final String VIN_ADAPTER_KIND = "VIN_ADAPTER";
	public static final String VCM_ADAPTER_KIND = "VCM_ADAPTER";
	public static final String CIQ_ADAPTER_KIND = "CIQAdapter";
	
	public static final String VC_VERSION_FIELD_NAME = "VcVersion";

	/**
	 * Each KIND_ value is an exact kind string, and only KIND_VC holds a space, so these must be
	 * compared whole rather than by prefix.
	 */
	public static final String KIND_VC = "VMwareAdapter Instance";
	public static final String KIND_VM = "VirtualMachine";
	public static final String KIND_HOST = "HostSystem";
	public static final String KIND_CLUSTER = "ClusterComputeResource";
	public static final String KIND_RESPOOL = "ResourcePool";
	public static final String KIND_DC = "Datacenter";	
	public static final String KIND_FOLDER = "Folder";
	public static final String KIND_DATASTORE = "Datastore";
	public static final String KIND_WORLD = "World";
	public static final String KIND_ENTITY_STATUS = "VM Entity Status";

	public static final String KIND_APPCOMP = "AppComp";
	
	/**
	 * These two are attribute names, not values; a lookup with them returns the identifier stored
	 * under that name.
	 */
	public static final String ENTITY_VC_ID = "VMEntityVCID";
	public static final String ENTITY_MO_ID = "VMEntityObjectID";
	
	public static final String WORLD_RESOURCE_NAME = "World";

	/**
	 * Each prefix ends in a colon, so prepending one to a name gives a string such as "PoweredOn:"
	 * followed by that name.
	 */
	public static final String RES_POWERED_NONEXIST_PREFIX = "NotExisting:"; 
	public static final String RES_POWERED_ON_PREFIX = "PoweredOn:"; 
	public static final String RES_POWERED_OFF_PREFIX = "PoweredOff:"; 
	public static final String RES_POWERED_TEMPLATE_PREFIX = "Template:"; 
	

	/**
	 * This value is the leading part of ALL_INSTANCES, so a startsWith test with it matches that
	 * instance name and any longer name beginning the same way.
	 */
	public static final String AGGREGATE_ALL_INSTANCES = "Aggregate of all";
	public static final String AGGREGATE_ALL_INSTANCES_TITLE = "Aggregate ";
	
	/**
	 * The two factors differ on purpose in size: dividing 2048 by MEM_CONVERSION gives 2, while
	 * dividing 2500 by CPU_CONVERSION gives 2.5, a binary step against a decimal one.
	 */
	public static final int MEM_CONVERSION = 1024; 
	public static final int CPU_CONVERSION = 1000; 

	/**
	 * With %.0f the fraction is rounded half up and dropped, so 1234.5 prints as 1235. The
	 * argument must be a float, double or BigDecimal; passing an Integer makes String.format throw
	 * IllegalFormatConversionException.
	 */
	public final static String FORMAT_DECIMAL = "%.0f"; // example: 1234 
	/**
	 * The doubled %% prints one literal percent sign and takes no argument, so this format still
	 * needs exactly one number.
	 */
	public final static String FORMAT_PERCENT = "%.0f %%"; // example: 1234 %
	public final static String FORMAT_MS = "%.0f Ms"; // example: 1234 Ms
	public final static String FORMAT_GB = "%.0f GB"; // example: 1234 GB
	public final static String FORMAT_MB = "%.0f MB"; // example: 1234 MB
	public final static String FORMAT_GHZ = "%.0f GHz"; // example: 1234 GHz
	public final static String FORMAT_MHZ = "%.0f MHz"; // example: 1234 MHz

	/**
	 * Gives a coarse grouping of metrics; the constants hold no key or code, so ordinal() and
	 * name() are their only values.
	 */
	public static enum VMMetricCategory {
		IO, CPU, MEMORY , WORKLOAD, CAPACITY, HEALTH, NET, POWER, COUNT, STORAGE;
	}	
	
	/**
	 * Lists the outcomes of an attempt to add an entity, with OK as the one success value and each
	 * other constant naming the check that stopped it.
	 */
	public static enum EntityAppendStatus {
		OK,
		NO_PERMISSION,
		ENTITY_TYPE_MISMATCH,
		ENTITY_TYPE_EXLUDED,
		ENTITY_NOT_EXISTS,
		SEARCH_MISMATCH,
		METRIC_STATE_MISMATCH
	}		
	
	/**
	 * Each constant carries the full key string for one metric; the key is set once by the
	 * constructor and read through the public key field.
	 */
	public static enum VMMetrics {
		/**
		 * Keys join their parts with a vertical bar, e.g. "summary|workload_indicator" is group
		 * "summary" and name "workload_indicator".
		 */
		WORKLOAD_INDICATOR("summary|workload_indicator"),

		
		/**
		 * The badge enum is named with its full package because this class is also called
		 * VMConstants, so the short name would point to this class. The badge key strings are
		 * copied in when this enum is initialised.
		 */
		HEALTH(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.HEALTH.metricKey),
		WORKLOAD(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.WORKLOAD.metricKey),
		ANOMALIES(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.ANOMALY.metricKey),
		FAULTS(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.FAULT.metricKey),
		CRITICAL_STANDARDS(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.CRITICAL_STANDARDS.metricKey),
		RISK(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.RISK.metricKey),
		TIME_REMAINING_CAPIQ(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.TIME_REMAINING_CAPIQ.metricKey),
		TIME_REMAINING_STANDARD(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.TIME_REMAINING_STANDARD.metricKey),
		
		CAPACITY(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.CAPACITY_REMAINING.metricKey),	
		STRESS(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.STRESS.metricKey),
		IMPORTANT_STANDARDS(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.IMPORTANT_STANDARDS.metricKey),
		EFFICIENCY(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.EFFICIENCY.metricKey),
		WASTE(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.WASTE.metricKey),
		DENSITY(com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum.DENSITY.metricKey),

		/**
		 * Keys in this block take the form area, aggregation, subject, as in "stress|percent|cpu".
		 */
		STRESS_COUNTDISTINCT_HOSTSCLUSTEERS("stress|countDistinct|saHostsAndClusters"),
		STRESS_COUNTDISTINCT_VM("stress|countDistinct|vm"),
		STRESS_PCT_CPU("stress|percent|cpu"),
		STRESS_PCT_MEM("stress|percent|mem"),
		
		DEPLOYED_COUNT_VM("deployed|count|vm"),
		POWERED_COUNT_VM("powered|count|vm"),
		
		/**
		 * The capacity-remaining keys add one bar-separated level per refinement, so
		 * "capacityRemaining|count|vm|cpu|demand" sits under "capacityRemaining|count|vm|cpu". The
		 * memory parent uses "memory" while its children use "mem", so a prefix match on the
		 * parent key does not cover its children.
		 */
		CAPREMAINING_COUNT_VM("capacityRemaining|count|vm"),
		
		CAPREMAINING_COUNT_VM_CPU("capacityRemaining|count|vm|cpu"),
		CAPREMAINING_COUNT_VM_CPU_DEMAND("capacityRemaining|count|vm|cpu|demand"),
		CAPREMAINING_COUNT_VM_CPU_RESERVATION("capacityRemaining|count|vm|cpu|reservation"),
		
		CAPREMAINING_COUNT_VM_MEM("capacityRemaining|count|vm|memory"),
		CAPREMAINING_COUNT_VM_MEM_DEMAND("capacityRemaining|count|vm|mem|demand"),
		CAPREMAINING_COUNT_VM_MEM_RESERVATION("capacityRemaining|count|vm|mem|reservation"),
		
		CAPREMAINING_COUNT_VM_DISKSPACE("capacityRemaining|count|vm|diskSpace"),
		
		CAPREMAINING_COUNT_VM_DISK("capacityRemaining|count|vm|diskIO"),
		CAPREMAINING_COUNT_VM_DISK_READ("capacityRemaining|count|vm|diskIO|read"),
		CAPREMAINING_COUNT_VM_DISK_WRITE("capacityRemaining|count|vm|diskIO|write"),
		CAPREMAINING_COUNT_VM_DISK_READLOPS("capacityRemaining|count|vm|diskIO|readlops"),
		CAPREMAINING_COUNT_VM_DISK_WRITELOPS("capacityRemaining|count|vm|diskIO|writelops"),
		
		CAPREMAINING_COUNT_VM_NET("capacityRemaining|count|vm|net"),
		
		
		/**
		 * For each resource, the trend key, the score key and the time-remaining key use the same
		 * final part: cpu, mem, diskSpace, diskIO or net.
		 */
		PLANNING_USAGEPCT_CPU("planning|usagePctTrend|cpu"),
		PLANNING_USAGEPCT_CPU_DEMAND("planning|usagePctTrend|cpu|demand"),
		PLANNING_USAGEPCT_CPU_RESERVATION("planning|usagePctTrend|cpu|reservation"),
		TIMEREMAINING_SCORE_CPU("timeRemaining|score|cpu"),
		TIMEREMAINING_CPU("timeRemaining|cpu"),
		
		PLANNING_USAGEPCT_MEM("planning|usagePctTrend|mem"),
		PLANNING_USAGEPCT_MEM_DEMAND("planning|usagePctTrend|mem|demand"),
		PLANNING_USAGEPCT_MEM_RESERVATION("planning|usagePctTrend|mem|reservation"),
		TIMEREMAINING_SCORE_MEM("timeRemaining|score|mem"),
		TIMEREMAINING_MEM("timeRemaining|mem"),

		PLANNING_USAGEPCT_DISKSPACE("planning|usagePctTrend|diskSpace"),
		TIMEREMAINING_SCORE_DISKSPACE("timeRemaining|score|diskSpace"),
		TIMEREMAINING_DISKSPACE("timeRemaining|diskSpace"),
		
		PLANNING_USAGEPCT_DISK("planning|usagePctTrend|diskIO"),
		TIMEREMAINING_SCORE_DISK("timeRemaining|score|diskIO"),
		TIMEREMAINING_DISK("timeRemaining|diskIO"),
		
		PLANNING_USAGEPCT_NET("planning|usagePctTrend|net"),
		TIMEREMAINING_SCORE_NET("timeRemaining|score|net"),
		TIMEREMAINING_NET("timeRemaining|net"),
		
		/**
		 * Each ratio key has a matching ratioOptimal key with the same final part, so actual and
		 * optimal values pair up by that suffix.
		 */
		DENSITY_RATIO_VM2HOST("density|ratio|vm2host"),
		DENSITY_RATIO_VCPU2PCPU("density|ratio|vcpu2pcpu"),
		DENSITY_RATIO_VMEM2PMEM("density|ratio|vmem2pmem"),		

		DENSITY_RATIO_OPTIMAL_VM2HOST("density|ratioOptimal|vm2host"),
		DENSITY_RATIO_OPTIMAL_VCPU2PCPU("density|ratioOptimal|vcpu2pcpu"),
		DENSITY_RATIO_OPTIMAL_VMEM2PMEM("density|ratioOptimal|vmem2pmem"),		
		
		/**
		 * Totals and percentages use the same resource names, except that the CPU pair uses vcpu,
		 * as in "waste|vcpu|total" and "waste|percent|vcpu".
		 */
		WASTE_VCPU_TOTAL("waste|vcpu|total"),
		WASTE_DISKSPACE_TOTAL("waste|diskSpace|total"),
		WASTE_MEM_TOTAL("waste|mem|total"),		
		

		WASTE_PERCENT_VCPU("waste|percent|vcpu"),
		WASTE_PERCENT_MEM("waste|percent|mem"),
		WASTE_PERCENT_DISKSPACE("waste|percent|diskSpace"),		


	    POWERED_COUNTDISTINCT_VM("powered|countDistinct|vm"),
		DEPLOYED_COUNTDISTINCT_VM("deployed|countDistinct|vm"),


		WASTE_COUNTDISTINCT_VMIDLEOROVERSIZED("waste|countDistinct|vmIdleOrOversized"),
		
		/**
		 * Although the constant names here begin PLANING, every key starts with "planning|", the
		 * same as the usage-trend keys above.
		 */
		PLANING_CAPACITYUSABLE_VCPU("planning|capacityUsable|vcpu"),
		PLANING_CAPACITYUSABLE_MEM("planning|capacityUsable|mem"),
		PLANING_CAPACITYUSABLE_DISKSPACE("planning|capacityUsable|diskSpace"),
		
		PLANING_CAPACITYPROVISIONED_VCPU("planning|capacityProvisioned|vcpu"),
		PLANING_CAPACITYPROVISIONED_MEM("planning|capacityProvisioned|mem"),
		PLANING_CAPACITYPROVISIONED_DISKSPACE("planning|capacityProvisioned|diskSpace"),
		
		WASTE_COUNTDISTINCT_VMIDLE("waste|countDistinct|vmIdle"),
		WASTE_COUNTDISTINCT_OVERSIZED_VM_COUNT("waste|countDistinct|vmOversized"),
		WASTE_COUNTDISTINCT_VMOVERSIZED_CPU("waste|countDistinct|vmOversized|cpu"),
		WASTE_COUNTDISTINCT_VMOVERSIZED_MEM("waste|countDistinct|vmOversized|mem"),
		WASTE_COUNTDISTINCT_VMPOWEREDOFF("waste|countDistinct|vmPoweredOff"),
		WASTE_COUNTDISTINCT_SNAPSHOTUNUSED("waste|countDistinct|snapshotUnused"),
		WASTE_COUNTDISTINCT_VM("waste|countDistinct|vm"),

		
		
		OPTIMAL_COUNTDISTINCT_VM("optimal|countDistinct|vm"),
		
		
		/**
		 * These keys have no instance part; a colon in a key such as "net:physical|..." marks one,
		 * while plain "cpu|..." keys apply to the entity itself.
		 */
		CPU_WORKLOAD("cpu|workload"),
		CPU_USAGE_AVG("cpu|usage_average"),
		CPU_USAGEMHZ_AVG("cpu|usagemhz_average"),
		CPU_DEMAND_MHZ("cpu|demandmhz"),
		CPU_CAPACITY_CONTENTION_PCT("cpu|capacity_contentionPct"),
		CPU_CAPACITY_DEMAND_USABLEPCT("cpu|capacity_demandUsablePct"),
		CPU_CAPACITY_USABLE("cpu|capacity_usable"),
		CPU_WAIT("cpu|wait"),
		CPU_CONTENTION("cpu|capacity_contention"),
		CPU_IO_WAIT("cpu|iowait"),
		CPU_USAGEPCT_AVG("cpu|capacity_usagepct_average"),
		CPU_PROVISIONED("cpu|capacity_provisioned"),
		CPU_ENTITLEMENT("cpu|dynamic_entitlement"),
		CPU_RESERVEDCAPACITY("cpu|reservedCapacity_average"),
		CPU_EFFECTIVE_LIMIT("cpu|effective_limit"),
		
		MEM_WORKLOAD("mem|workload"),
		MEM_USAGE_AVG("mem|usage_average"),
		MEM_ACTIVE_AVG("mem|active_average"),
		MEM_VMCTL_AVG("mem|vmmemctl_average"),
		MEM_SYS_USAGE_AVG("mem|sysUsage_average"),
		MEM_HOST_USAGEPCT("mem|host_usagePct"),
		MEM_HOST_DEMAND("mem|host_demand"),
		MEM_HOST_DEMAND_FOR_AGGREGATION("mem|host_demand_for_aggregation"),
		MEM_HOST_PROVISIONED("mem|host_provisioned"),
		MEM_HOST_USABLE("mem|host_usable"),
		MEM_HOST_USAGE("mem|host_usage"),
		MEM_HOST_CONTENTION_PCT("mem|host_contentionPct"),
		MEM_HOST_ENTITLEMENT("mem|host_dynamic_entitlement"),
		MEM_HOST_USAGE_VM("mem|host_usageVM"),
		MEM_HOST_WORKLOAD("mem|host_workload"),
		MEM_PHYSICAL_PROVISIONED("mem|physical_provisioned"),
		MEM_GUEST_USAGE("mem|guest_usage"),
		MEM_GUEST_PROVISIONED("mem|guest_provisioned"),
		MEM_GUEST_ENTITLEMENT("mem|guest_dynamic_entitlement"),
		MEM_GUEST_DEMAND("mem|guest_demand"),
		MEM_GUEST_WORKLOAD("mem|guest_workload"),
		MEM_RESERVEDCAPACITY("mem|reservedCapacity_average"),
		MEM_EFFECTIVE_LIMIT("mem|effective_limit"),
		MEM_OVERHEAD_MAX_AVERAGE("mem|overheadMax_average"),

		
		/**
		 * The total_number keys count entities by kind, while the number_running keys below count
		 * only running ones.
		 */
		SUMMARY_TOTAL_NUMBER_VCENTERS("summary|total_number_vcenters"),
		SUMMARY_TOTAL_NUMBER_VMS("summary|total_number_vms"),
		SUMMARY_TOTAL_NUMBER_HOSTS("summary|total_number_hosts"),
		SUMMARY_TOTAL_NUMBER_CLUSTERS("summary|total_number_clusters"),
		SUMMARY_TOTAL_NUMBER_DATACENTERS("summary|total_number_datacenters"),
		SUMMARY_TOTAL_NUMBER_DATASTORES("summary|total_number_datastores"),
		
		SUMMARY_NUMBER_DATASTORE("summary|number_datastore"),
		SUMMARY_NUMBER_RUNNING_VMS("summary|number_running_vms"),
		SUMMARY_NUMBER_RUNNING_HOSTS("summary|number_running_hosts"),
		SUMMARY_AVG_VM_DENSITY("summary|avg_vm_density"),
		SUMMARY_AVG_VM_CPU("summary|avg_vm_cpu"),
		SUMMARY_AVG_VM_MEM("summary|avg_vm_mem"),
		
		
		/**
		 * CLUSTER_DISK_LATENCY_AVG gives the same string as DISK_ALL_INST_TOTAL_LATENCY_AVG
		 * further down, so several constants can map to one key.
		 */
		CLUSTER_EFFECTIVE_CPU_AVG("clusterServices|effectivecpu_average"),
		CLUSTER_EFFECTIVE_MEM_AVG("clusterServices|effectivemem_average"),
		/**
		 * After joining, this key reads "disk:Aggregate of all instances|read_average", the same
		 * as VM_IO_READ, so mapping a key back to a constant finds more than one match.
		 */
		CLUSTER_DISK_READ_AVG("disk:" + ALL_INSTANCES + "|read_average"),
		CLUSTER_DISK_WRITE_AVG("disk:" + ALL_INSTANCES + "|write_average"),
		CLUSTER_DISK_COMMANDS_SUM("disk:" + ALL_INSTANCES + "|commands_summation"),
		CLUSTER_DISK_LATENCY_AVG("disk:" + ALL_INSTANCES + "|totalLatency_average"),
		CLUSTER_NET_RECV_AVG("net:physical|received_average"),
		CLUSTER_NET_TRANS_AVG("net:physical|transmitted_average"),
		CLUSTER_NET_PACKETS_RX("net:physical|packetRx_summation"),
		CLUSTER_NET_PACKETS_TX("net:physical|packetTx_summation"),
		
		/**
		 * HOST_CPU_ALLOC, HOST_MEM_ALLOC and HOST_MEM_OVERHEAD carry the same keys as
		 * VM_CPU_ALLOC, VM_MEM_ALLOC and VM_MEM_OVERHEAD_AVERAGE. Comparing the enum constants
		 * still tells them apart, but their key strings do not.
		 */
		HOST_CPU_ALLOC("cpu|capacity_entitlement"),
		HOST_MEM_ALLOC("mem|machine_entitlement"),
		HOST_MEM_CONSUMED_AVG("mem|consumed_average"),
		HOST_MEM_OVERHEAD("mem|overhead_average"),
		
		/**
		 * HOST_DISK_COMMANDS builds the same string as CLUSTER_DISK_COMMANDS_SUM and
		 * VM_IO_COMMANDS.
		 */
		HOST_DISK_NUM_READS("disk:" + ALL_INSTANCES + "|numberRead_summation"),
		HOST_DISK_NUM_WRITES("disk:" + ALL_INSTANCES + "|numberWrite_summation"),
		HOST_DISK_COMMANDS("disk:" + ALL_INSTANCES + "|commands_summation"),
		HOST_DISK_LATENCY("disk:" + ALL_INSTANCES + "|deviceLatency_average"),
		
		NET_WORKLOAD("net|workload"),
		NET_USAGE_AVG("net|usage_average"),
		NET_DROPPED_PCT("net|droppedPct"),
		NET_HOST_ENTITLEMENT("net|host_entitlement"),
		NET_HOST_USAGE("net|host_usage"),
		NET_ESTIMATEDCAPACITY("net|estimatedCapacity"),
		NET_USAGE_CAPACITY("net|usage_capacity"),
		NET_MAX_OBSERVED_KBPS("net|maxObserved_KBps"),
		NET_RECEIVED_AVG("net|received_average"),
		NET_TRANSMITTED_AVG("net|transmitted_average"),
		/**
		 * These keys write out the aggregate instance name in full instead of joining
		 * ALL_INSTANCES, so they stay the same if that field is changed.
		 */
		NET_ALL_INST_DROPPED_PCT("net:Aggregate of all instances|droppedPct"),
		NET_ALL_INST_RECV_AVG("net:Aggregate of all instances|received_average"),
		NET_ALL_INST_TRANS_AVG("net:Aggregate of all instances|transmitted_average"),
		NET_ALL_INST_PACKETS_RX_PERSEC("net:Aggregate of all instances|packetsRxPerSec"),
		NET_ALL_INST_PACKETS_TX_PERSEC("net:Aggregate of all instances|packetsTxPerSec"),
		NET_ALL_INST_PACKETS_RX_AVG("net:Aggregate of all instances|packetsRx_average"),
		NET_ALL_INST_PACKETS_TX_AVG("net:Aggregate of all instances|packetsTx_average"),
		NET_ALL_INST_PACKETS_RX("net:Aggregate of all instances|packetsRx_summation"),
		NET_ALL_INST_PACKETS_TX("net:Aggregate of all instances|packetsTx_summation"),
		NET_PHYSICAL_USAGE_AVG("net:physical|usage_average"),
		NET_PHYSICAL_DROPPED_PCT("net:physical|droppedPct"),
		
		DISK_COMMANDS_AVG("disk|commandsAveraged_average"),
		DISK_WORKLOAD("disk|workload"),
		DISK_USAGE_AVG("disk|usage_average"),
		DISK_TOTAL_LATENCY_AVG("disk|totalLatency_average"),
		DISK_ESTIMATED_IOCAPACITY("disk|estimatedIOCapacity"),
		DISK_USAGE_RATE_KBPS_CAPACITY("disk|usage_capacity"),
		DISK_COMMANDS_DEMAND("disk|commandsAveraged_demand"),
		
		DISK_ALL_INST_COMMANDS_AVG("disk:Aggregate of all instances|commandsAveraged_average"),
		DISK_ALL_INST_TOTAL_LATENCY_AVG("disk:Aggregate of all instances|totalLatency_average"),
				

		STORAGE_USAGE_AVERAGE("storage|usage_average"),


		VIRTUAL_DISK_COMMANDS_AVG("virtualDisk:Aggregate of all instances|commandsAveraged_average"),
		VIRTUAL_DISK_USAGE("virtualDisk:Aggregate of all instances|usage"),
		VIRTUAL_DISK_TOTAL_LATENCY("virtualDisk:Aggregate of all instances|totalLatency"),
				
				
		/**
		 * The VM_ names do not carry into the keys, which fall under cpu, mem or summary like the
		 * general keys above.
		 */
		VM_CPU_ALLOC("cpu|capacity_entitlement"),
		VM_CPU_SHARES("summary|cpu_shares"),
		VM_MEM_ALLOC("mem|machine_entitlement"),
		VM_MEM_RESERVED("mem|host_reservation"),
		VM_MEM_RESERVATION_USED("mem|reservation_used"),
		VM_MEM_OVERHEAD_AVERAGE("mem|overhead_average"),
		VM_MEM_LIMIT("mem|host_limit"),
		VM_CPU_RESERVED("cpu|reservation"),
		VM_CPU_LIMIT("cpu|limit"),
		VM_MEM_SHARES("summary|mem_shares"),
		VM_NUM_CPU("cpu|corecount_provisioned"),
		VM_RUNNING("summary|running"),
		/**
		 * VM_IO_READ and VM_IO_WRITE match CLUSTER_DISK_READ_AVG and CLUSTER_DISK_WRITE_AVG once
		 * ALL_INSTANCES has been joined in.
		 */
		VM_IO_READ("disk:Aggregate of all instances|read_average"),
		VM_IO_WRITE("disk:Aggregate of all instances|write_average"),
		VM_IO_COMMANDS("disk:Aggregate of all instances|commands_summation"),
		VM_IO_CMDABORTED("disk:Aggregate of all instances|commandsAborted_summation"),

		/**
		 * Datastore keys use several roots: capacity, diskspace, datastore and the instance form
		 * "devices:Aggregate of all instances".
		 */
		DATASTORE_CAPACITY_TOTAL("capacity|total_capacity"),		
		DATASTORE_CAPACITY_FREE("capacity|available_space"),		
		DATASTORE_CAPACITY_USED("capacity|used_space"),		
		DATASTORE_DISKSPACE_VM_USED("diskspace|used"),				
		DATASTORE_CAPACITY_PROVISIONED("capacity|provisioned"),
		DATASTORE_DISKSPACE_PROVISIONED("diskspace|provisioned"),
		DATASTORE_DISKSPACE_SHARED("diskspace|shared"),				
		DATASTORE_DISKSPACE_NOTSHARED("diskspace|notshared"),				
		DATASTORE_USAGE_AVERAGE("devices:Aggregate of all instances|usage_average"),
		DATASTORE_TOTALLATENCY("datastore|totalLatency"),
		DATASTORE_SUMMATION("devices:Aggregate of all instances|commands_summation"),
		DATASTORE_NUMBER_RUNNING_VMS("devices:Aggregate of all instances|number_running_vms"),
		DATASTORE_NUMBER_RUNNING_HOSTS("devices:Aggregate of all instances|number_running_hosts"),
		DATASTORE_UNUSED_SNAPSHOT_WASTE("datastore|unused_snapshot_waste"),
		DATASTORE_UNUSED_TEMPLATE_WASTE("datastore|unused_template_waste"),
		DATASTORE_POWEREDOFF_VM_USED("datastore|poweredoff_vm_used"),
		
		DATASTORE_MAXOBSERVEDNUMBERREAD("datastore|maxObservedNumberRead"),
		DATASTORE_MAXOBSERVEDREAD("datastore|maxObservedRead"),
		DATASTORE_MAXOBSERVEDREADLATENCY("datastore|maxObservedReadLatency"),
		DATASTORE_MAXOBSERVEDNUMBERWRITE("datastore|maxObservedNumberWrite"),
		DATASTORE_MAXOBSERVEDWRITE("datastore|maxObservedWrite"),
		DATASTORE_MAXOBSERVEDWRITELATENCY("datastore|maxObservedWriteLatency"),
		
		/**
		 * These differ from the six keys above only by the underscore after maxObserved, so they
		 * are six separate keys and must be matched exactly.
		 */
		DATASTORE_MAXOBSERVED_NUMBERREAD("datastore|maxObserved_NumberRead"),
		DATASTORE_MAXOBSERVED_READ("datastore|maxObserved_Read"),
		DATASTORE_MAXOBSERVED_READLATENCY("datastore|maxObserved_ReadLatency"),
		DATASTORE_MAXOBSERVED_NUMBERWRITE("datastore|maxObserved_NumberWrite"),
		DATASTORE_MAXOBSERVED_WRITE("datastore|maxObserved_Write"),
		DATASTORE_MAXOBSERVED_WRITELATENCY("datastore|maxObserved_WriteLatency"),
		
		/**
		 * Each of these keys is the DEVICES group prefix, the aggregate instance name, a bar, and
		 * a metric name that also appears as a DS_DEVICES_ key in VMAttrKinds.
		 */
		DATASTORE_NUMBERREADAVERAGED("devices:Aggregate of all instances|numberReadAveraged_average"),
		DATASTORE_READ_AVERAGE("devices:Aggregate of all instances|read_average"),
		DATASTORE_TOTALREADLATENCY_AVERAGE("devices:Aggregate of all instances|totalReadLatency_average"),
		DATASTORE_NUMBERWRITEAVERAGED("devices:Aggregate of all instances|numberWriteAveraged_average"),
		DATASTORE_WRITE_AVERAGE("devices:Aggregate of all instances|write_average"),
		DATASTORE_TOTALWRITELATENCY_AVERAGE("devices:Aggregate of all instances|totalWriteLatency_average"),
				
		CAPACITY_WORKLOAD("capacity|workload"),
		CAPACITY_CONTENTION("capacity|contention"),
		
		/**
		 * The trailing comma after the last constant is legal Java, and the lone semicolon below
		 * ends the list, so new constants can be added above it without editing the previous line.
		 */
		SYS_POWERED_ON("sys|poweredOn"),
		IP_ADDRESS("summary|guest|ipAddress"),
		VERSION("summary|version"),
		VCM_COLLECTING("vcm|collecting"),
				
		;		
		
		/**
		 * This is the only state a constant holds, and the constructor sets it once for each
		 * constant.
		 */
		public String key;

		VMMetrics(String key) {
			this.key = key;
		}

	}

	/**
	 * Each key ends in a colon and is the start of an instance key such as "disk:Aggregate of all
	 * instances|..."; "datastore:" therefore does not match keys that begin "datastore|".
	 */
	public static enum AttrKindGroup {
		DISK("disk:"),
		NET("net:"),
		DEVICES("devices:"),
		VIRTUALDISK("virtualDisk:"),
		DATASTORE("datastore:"),
		STORAGEADAPTER("storageAdapter:"),
		VCMTEMPLATE("template:");
		
		/**
		 * This is the prefix alone, with no instance name and no bar after it.
		 */
		public final String key;
		
		private AttrKindGroup(String key) {
			this.key = key;
		}
	}
	
	/**
	 * Keys here hold only the metric part and repeat across groups: "read_average" appears with
	 * DISK, DEVICES, VIRTUALDISK, DATASTORE and STORAGEADAPTER, so only the key and group together
	 * identify a constant.
	 */
	public static enum VMAttrKinds {
		VM_DISK_COMMANDS("commands_summation", AttrKindGroup.DISK),
		VM_DISK_READ_IO_COMMANDS("numberReadAveraged_average", AttrKindGroup.DISK),
		VM_DISK_WRITE_IO_COMMANDS("numberWriteAveraged_average", AttrKindGroup.DISK),
		VM_DISK_READ_THROURHPUT("read_average", AttrKindGroup.DISK),
		VM_DISK_WRITE_THROURHPUT("write_average", AttrKindGroup.DISK),
		VM_DISK_READ_LATENCY("totalReadLatency_average", AttrKindGroup.DISK),
		VM_DISK_WRITE_LATENCY("totalWriteLatency_average", AttrKindGroup.DISK),
		VM_NET_PACKETS_RX("packetsRxPerSec", AttrKindGroup.NET),
		VM_NET_PACKETS_TX("packetsTxPerSec", AttrKindGroup.NET),
		VM_NET_RECV_AVG("received_average", AttrKindGroup.NET),
		VM_NET_TRANS_AVG("transmitted_average", AttrKindGroup.NET),
		DS_DEVICES_READ_AVERAGE("read_average", AttrKindGroup.DEVICES),
		DS_DEVICES_WRITE_AVERAGE("write_average", AttrKindGroup.DEVICES),
		DS_DEVICES_READ_REQ("numberReadAveraged_average", AttrKindGroup.DEVICES),
		DS_DEVICES_WRITE_REQ("numberWriteAveraged_average", AttrKindGroup.DEVICES),
		DS_DEVICES_TOTAL_READ_LATENCY("totalReadLatency_average", AttrKindGroup.DEVICES),
		DS_DEVICES_TOTAL_WRITE_LATENCY("totalWriteLatency_average", AttrKindGroup.DEVICES),
		VM_VIRTUALDISK_READ_REQ("numberReadAveraged_average", AttrKindGroup.VIRTUALDISK),
		VM_VIRTUALDISK_WRITE_REQ("numberWriteAveraged_average", AttrKindGroup.VIRTUALDISK),
		VM_VIRTUALDISK_READ_RATE("read_average", AttrKindGroup.VIRTUALDISK),
		VM_VIRTUALDISK_WRITE_RATE("write_average", AttrKindGroup.VIRTUALDISK),
		VM_VIRTUALDISK_READ_LATENCY("totalReadLatency_average", AttrKindGroup.VIRTUALDISK),
		VM_VIRTUALDISK_WRITE_LATENCY("totalWriteLatency_average", AttrKindGroup.VIRTUALDISK),
		VM_DATASTORE_READ_REQ("numberReadAveraged_average", AttrKindGroup.DATASTORE),
		VM_DATASTORE_WRITE_REQ("numberWriteAveraged_average", AttrKindGroup.DATASTORE),
		VM_DATASTORE_READ_RATE("read_average", AttrKindGroup.DATASTORE),
		VM_DATASTORE_WRITE_RATE("write_average", AttrKindGroup.DATASTORE),
		VM_DATASTORE_READ_LATENCY("totalReadLatency_average", AttrKindGroup.DATASTORE),
		VM_DATASTORE_WRITE_LATENCY("totalWriteLatency_average", AttrKindGroup.DATASTORE),
		ESX_HBA_READ_REQ("numberReadAveraged_average", AttrKindGroup.STORAGEADAPTER),
		ESX_HBA_WRITE_REQ("numberWriteAveraged_average", AttrKindGroup.STORAGEADAPTER),
		ESX_HBA_READ_RATE("read_average", AttrKindGroup.STORAGEADAPTER),
		ESX_HBA_WRITE_RATE("write_average", AttrKindGroup.STORAGEADAPTER),
		ESX_HBA_READ_LATENCY("totalReadLatency_average", AttrKindGroup.STORAGEADAPTER),
		ESX_HBA_WRITE_LATENCY("totalWriteLatency_average", AttrKindGroup.STORAGEADAPTER),
		VCM_ACTIVE("active", AttrKindGroup.VCMTEMPLATE),
		VCM_TEMPLATENAME("templatename", AttrKindGroup.VCMTEMPLATE),
		VCM_MAPPINGNAME("mappingname", AttrKindGroup.VCMTEMPLATE),
		VCM_TOTALCHECKS("totalchecks", AttrKindGroup.VCMTEMPLATE),
		VCM_FAILEDCHECKS("failedchecks", AttrKindGroup.VCMTEMPLATE),
		VCM_CHECKTIME("checktime", AttrKindGroup.VCMTEMPLATE),
		VCM_LASTEVALUATED("lastevaluated", AttrKindGroup.VCMTEMPLATE),
		VCM_SCORE("score", AttrKindGroup.VCMTEMPLATE),
		VCM_LINK("link", AttrKindGroup.VCMTEMPLATE);
		
		/**
		 * This is the bare metric name, with neither the group prefix nor the instance part.
		 */
		public final String key;
		/**
		 * Pairs the metric name with its AttrKindGroup, whose colon-ending key is the start of the
		 * full attribute string.
		 */
		public final AttrKindGroup group;
		
		private VMAttrKinds(String key, AttrKindGroup group) {
			this.key = key;
			this.group = group;
		}
	}
	
    /**
     * The codes held in intValue run from 1 for RUNNING down to -2 for TEMPLATE, with 0 meaning
     * UNKNOWN.
     */
    public static enum VMState {
        RUNNING(1),
        OFF(2),
        UNKNOWN(0),
        NOTEXISTS(-1),
        TEMPLATE(-2);
        
        
    	/**
    	 * This holds the code given to the constructor, and no method in this enum changes it.
    	 */
    	public final Integer intValue;

        VMState(Integer intValue) {
        	this.intValue = intValue;
        }

        /**
         * Reads input codes by its own mapping rather than by intValue: 1 gives RUNNING and 0
         * gives OFF. Passing OFF.intValue, which is 2, therefore returns UNKNOWN, and NOTEXISTS
         * and TEMPLATE are never returned.
         */
        public static VMState fromStateCode(Integer stateCode) {
        	// The null check must come first, because comparing an Integer with an int unboxes it
        	// and would throw NullPointerException on null.
        	if (stateCode != null) {
        		if (stateCode == 1) {
                    return RUNNING;
                } else if (stateCode == 0) {
                    return OFF;
                }
			}

            // This is reached for null and for every code other than 1 or 0, for example -1, -2 or
            // 2.
            return UNKNOWN;
        }

    }
    /**
     * Each tab has a numeric code and the entity types listed for it; the codes 0 to 3 match the
     * mapping used by fromCode.
     */
    public static enum DiskTab {
        VDISK(0, new EntityType[] {EntityTypes.VM}),
        DATASTORES(1, new EntityType[] {EntityTypes.VM, EntityTypes.ESX, EntityTypes.CLUSTER, EntityTypes.DATA_CENTER, EntityTypes.VIRTUAL_CENTER, EntityTypes.WORLD}),
        LUNS(2, new EntityType[] { EntityTypes.DATASTORE, EntityTypes.VM, EntityTypes.ESX, EntityTypes.CLUSTER, EntityTypes.DATA_CENTER, EntityTypes.VIRTUAL_CENTER, EntityTypes.WORLD}),
        HBAS(3, new EntityType[] {EntityTypes.ESX});
        
        /**
         * The code that fromCode reads back, so each constant's intValue maps to itself.
         */
        public final Integer intValue;
        /**
         * The array given for each constant; the getter returns this same array.
         */
        public final EntityType[] entityTypes;
        
        DiskTab(Integer intValue, EntityType[] entityTypes) {
        	this.intValue = intValue;
        	this.entityTypes = entityTypes;
        }

        /**
         * Codes 0, 1 and 2 map to VDISK, DATASTORES and LUNS, and every other code falls through
         * to HBAS, so 3 gives HBAS and so do 7 and -1.
         */
        public static DiskTab fromCode(Integer stateCode) {
        	// Comparing the Integer with 1 unboxes it, so a null code throws NullPointerException
        	// here instead of returning a default.
        	if (stateCode == 1) {
        		return DATASTORES;
        	} else if (stateCode == 0) {
        		return VDISK;
        	} else if (stateCode == 2) {
                return LUNS;
            }
            
            // This is the fallback for any code other than 0, 1 or 2, not only for 3.
            return HBAS;
        }
        
        /**
         * Returns the same code that fromCode maps back to this constant.
         */
        public Integer getIntValue() {
        	return intValue;
        }
        
        /**
         * Returns the stored array itself, so the caller sees the entity types listed for this tab
         * in their declared order.
         */
        public EntityType[] getEntityTypes() {
        	return entityTypes;
        }
    }    
}
