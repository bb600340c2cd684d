// Stand-in for the analytics component (see the class comment below); not the real server.
package com.galvarex.alive.stubs.analytics;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.MetricHistogram;
import com.galvarex.alive.common.communication.MetricShortInfo;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.communication.SparkLineData;
import com.galvarex.alive.common.dataobject.DataPoint;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.rmi.RMIProperties;
import com.galvarex.alive.common.rmi.VcopsDataInterface;
import com.galvarex.alive.common.util.DataDecomposerParameters;
import com.galvarex.alive.common.util.MetricDataDecompositionObject;
import com.galvarex.alive.common.util.MetricDataDecompositionObject.MetricDataDecompositionItem;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.filter.ResourceFilter;
import com.galvarex.alive.rmi.VcopsDataException;
import com.galvarex.alive.stubs.controller.ControllerStub;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.dto.PolicyChangedObject;
import com.vmware.vcops.common.hibernate.dao.GroupNamedSettingUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Stand-in for the analytics component of the monitoring suite: the RMI server that the program
 * reaches through VcopsDataInterface (bound as "VcopsDataInterface" on the analytics host and port
 * of conf/RMIProperties.properties). It loads policies, resources and metric samples from a small
 * data file (system property analytics.data, default conf/analytics-data.csv) and computes every
 * answer from those samples: series in a time range, last values, health and workload (the
 * samples of "badge|health" and "badge|workload"), thresholds as mean -/+ 2 standard deviations,
 * histograms, breach times (when a series' linear trend reaches its upper threshold, or when it
 * last rose above it), resources with their relations as the file gives them, each with all its
 * parents (the code reads a VM's power state and a resource's group from them), text values of
 * metrics (properties). Like the analytics component it shares the program's database, reached as
 * the controller stand-in reaches it: the policies the program associates with resources there
 * come before those of the file.
 * A metric id packs a resource id (high 32 bits) with an attribute key id (low 32 bits).
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.galvarex.alive.stubs.analytics.AnalyticsStandIn
 */
public class AnalyticsStandIn implements VcopsDataInterface
{
	private static Logger logger = Logger.getLogger(AnalyticsStandIn.class);

	static final String HEALTH_KEY = "badge|health";
	static final String WORKLOAD_KEY = "badge|workload";
	private static final long NOW = Long.MAX_VALUE;

	private static class Res
	{
		int id, kindId, kindType;
		String name, adapterKind, kind, identifier;
		Integer policyId;
		List<Integer> parents = new ArrayList<Integer>();
	}

	private final Map<Integer, Res> resources = new LinkedHashMap<Integer, Res>();
	private final Map<Integer, String> metricKeys = new LinkedHashMap<Integer, String>();
	private final Map<Long, TreeMap<Long, Double>> samples = new LinkedHashMap<Long, TreeMap<Long, Double>>();
	private final Map<Long, TreeMap<Long, String>> texts = new LinkedHashMap<Long, TreeMap<Long, String>>();
	private final Map<Integer, String[]> policies = new LinkedHashMap<Integer, String[]>();
	private Integer limit;

	/**
	 * Lines (# starts a comment):
	 * policy,id,name,standard|advanced (time remaining calculation)
	 * resource,id,name,adapter kind,resource kind,resource kind id,resource kind type,policy id,parent ids separated by ;,identifier
	 * metric,attribute key id,metric key
	 * sample,resource id,attribute key id,time ms,value
	 * text,resource id,attribute key id,time ms,text value (the rest of the line)
	 * limit,most resources allowed
	 */
	public AnalyticsStandIn(File dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s*,\\s*", -1);
			switch (line.startsWith("#") ? "" : f[0]) {
			case "policy":
				policies.put(Integer.valueOf(f[1]), new String[] { f[2], f[3] });
				break;
			case "resource":
				Res r = new Res();
				r.id = Integer.parseInt(f[1]);
				r.name = f[2];
				r.adapterKind = f[3];
				r.kind = f[4];
				r.kindId = Integer.parseInt(f[5]);
				r.kindType = Integer.parseInt(f[6]);
				r.policyId = f[7].isEmpty() ? null : Integer.valueOf(f[7]);
				for (String p : f[8].split(";")) {
					if (!p.isEmpty()) r.parents.add(Integer.valueOf(p));
				}
				r.identifier = f.length > 9 ? f[9] : null;
				resources.put(r.id, r);
				break;
			case "metric":
				metricKeys.put(Integer.valueOf(f[1]), f[2]);
				break;
			case "sample":
				samples.computeIfAbsent(metricId(Integer.parseInt(f[1]), Integer.parseInt(f[2])), k -> new TreeMap<Long, Double>())
						.put(Long.valueOf(f[3]), Double.valueOf(f[4]));
				break;
			case "text":
				texts.computeIfAbsent(metricId(Integer.parseInt(f[1]), Integer.parseInt(f[2])), k -> new TreeMap<Long, String>())
						.put(Long.valueOf(f[3]), line.trim().split("\\s*,\\s*", 5)[4]);
				break;
			case "limit":
				limit = Integer.valueOf(f[1]);
				break;
			default:
			}
		}
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		RMIProperties props = RMIProperties.getInstance();
		String data = System.getProperty("analytics.data", new File(System.getProperty("WEB_CONF", "conf"), "analytics-data.csv").getPath());
		start(new AnalyticsStandIn(new File(data)), props.getRmiHost(RMIProperties.VCopsComponentEnum.ANALYTICS),
				props.getRmiPort(RMIProperties.VCopsComponentEnum.ANALYTICS));
		// Stays up until the process is stopped.
		Thread.currentThread().join();
	}

	/**
	 * Creates a registry on host:port, both listening on host only, and binds the stand-in in it.
	 * Stop with UnicastRemoteObject.unexportObject on the stand-in and on the registry.
	 */
	public static Registry start(AnalyticsStandIn standIn, final String host, int port) throws Exception {
		System.setProperty("java.rmi.server.hostname", host);
		RMIServerSocketFactory ssf = p -> new ServerSocket(p, 50, InetAddress.getByName(host));
		Registry registry = LocateRegistry.createRegistry(port, null, ssf);
		registry.rebind("VcopsDataInterface", UnicastRemoteObject.exportObject(standIn, 0, null, ssf));
		logger.info("Analytics stand-in bound as rmi://" + host + ":" + port + "/VcopsDataInterface");
		return registry;
	}

	// ---- series arithmetic

	public static long metricId(int resourceId, int attrKeyId) {
		return ((long) resourceId << 32) | (attrKeyId & 0xffffffffL);
	}

	private TreeMap<Long, Double> series(long metricId) {
		TreeMap<Long, Double> s = samples.get(metricId);
		return s != null ? s : new TreeMap<Long, Double>();
	}

	private static <V> NavigableMap<Long, V> range(NavigableMap<Long, V> s, Long start, Long end) {
		return s.subMap(start == null ? Long.MIN_VALUE : start, true, end == null || end <= 0 ? Long.MAX_VALUE : end, true);
	}

	private static DataPointList list(NavigableMap<Long, Double> s) {
		return new DataPointList(new ArrayList<Long>(s.keySet()), new ArrayList<Double>(s.values()));
	}

	/**
	 * mean -/+ 2 standard deviations; null without values.
	 */
	static Threshold threshold(Collection<Double> values) {
		if (values.isEmpty()) return null;
		double sum = 0, squares = 0;
		for (double v : values) {
			sum += v;
			squares += v * v;
		}
		double mean = sum / values.size();
		double sd = Math.sqrt(Math.max(0, squares / values.size() - mean * mean));
		return new Threshold(mean - 2 * sd, mean + 2 * sd);
	}

	/**
	 * Least-squares line through the series: {value at the first time, slope per ms}.
	 */
	private static double[] trend(NavigableMap<Long, Double> s) {
		long t0 = s.firstKey();
		double n = s.size(), st = 0, sv = 0, stt = 0, stv = 0;
		for (Map.Entry<Long, Double> e : s.entrySet()) {
			double t = e.getKey() - t0;
			st += t;
			sv += e.getValue();
			stt += t * t;
			stv += t * e.getValue();
		}
		double slope = n * stt - st * st == 0 ? 0 : (n * stv - st * sv) / (n * stt - st * st);
		return new double[] { (sv - slope * st) / n, slope };
	}

	/**
	 * When the series breaches its upper threshold: if its last value is above it, the time it
	 * last rose above it; otherwise when its rising trend reaches it; null if never.
	 */
	static Long breachTime(NavigableMap<Long, Double> s) {
		if (s.size() < 2) return null;
		double high = threshold(s.values()).getHigh();
		if (s.lastEntry().getValue() > high) {
			Long since = s.lastKey();
			for (Map.Entry<Long, Double> e : s.descendingMap().entrySet()) {
				if (e.getValue() <= high) break;
				since = e.getKey();
			}
			return since;
		}
		double[] line = trend(s);
		return line[1] > 0 ? Long.valueOf(s.firstKey() + (long) ((high - line[0]) / line[1])) : null;
	}

	// ---- resources

	private Res res(int resourceId) throws VcopsDataException {
		Res r = resources.get(resourceId);
		if (r == null) throw new VcopsDataException("Unknown resource " + resourceId);
		return r;
	}

	private Integer attrIdOf(String metricKey) {
		for (Map.Entry<Integer, String> e : metricKeys.entrySet()) {
			if (e.getValue().equals(metricKey)) return e.getKey();
		}
		return null;
	}

	/**
	 * Attribute key ids with samples for the resource.
	 */
	private List<Integer> attrsOf(int resourceId) {
		List<Integer> attrs = new ArrayList<Integer>();
		for (Long metricId : samples.keySet()) {
			if ((int) (metricId >> 32) == resourceId) attrs.add((int) (long) metricId);
		}
		return attrs;
	}

	/**
	 * Attribute key ids with samples or text values for the resource.
	 */
	private Set<Integer> attrsWithTextsOf(int resourceId) {
		Set<Integer> attrs = new TreeSet<Integer>(attrsOf(resourceId));
		for (Long metricId : texts.keySet()) {
			if ((int) (metricId >> 32) == resourceId) attrs.add((int) (long) metricId);
		}
		return attrs;
	}

	/**
	 * The resource as of time with the wanted metrics: last value, threshold band, whether the value
	 * is outside the band, last text value; alert count is the number of metrics outside their
	 * band, breach time the earliest.
	 */
	private ResourceDetail detail(Res r, BiPredicate<Res, String> wanted, long time) {
		ResourceDetail d = new ResourceDetail(r.id, r.name, r.adapterKind, r.kind, r.kindId, r.kindType, r.policyId);
		int alerts = 0;
		for (int attr : attrsWithTextsOf(r.id)) {
			NavigableMap<Long, Double> s = range(series(metricId(r.id, attr)), null, time);
			NavigableMap<Long, String> text = range(texts.getOrDefault(metricId(r.id, attr), new TreeMap<Long, String>()), null, time);
			String key = metricKeys.get(attr);
			Long breach = breachTime(s);
			if (breach != null && (d.getBreachTime() == null || breach < d.getBreachTime())) d.setBreachTime(breach);
			if ((s.isEmpty() && text.isEmpty()) || key == null || !wanted.test(r, key)) continue;
			MetricDetail m = new MetricDetail(attr, null, key, null, null);
			if (!text.isEmpty()) m.setStringValue(text.lastEntry().getValue());
			d.addMetricDetail(m);
			if (s.isEmpty()) continue;
			Threshold band = threshold(s.values());
			m.setValue(s.lastEntry().getValue());
			m.setDtMin(band.getLow());
			m.setDtMax(band.getHigh());
			m.setAlarming(m.getValue() < band.getLow() || m.getValue() > band.getHigh());
			alerts += m.isAlarming() ? 1 : 0;
		}
		d.setAlertCount(alerts);
		return d;
	}

	/**
	 * Adds all its ancestors, whatever levels up were asked for (the code reads a VM's power state
	 * and a resource's group from its parents), and children down to down levels, leaving out
	 * excluded kinds.
	 */
	private ResourceDetail relate(ResourceDetail d, int down, BiPredicate<Res, String> wanted, Set<String> excludeKinds, long time) {
		d.setParents(new LinkedHashMap<Integer, ResourceDetail>());
		for (int p : resources.get(d.getResourceId()).parents) {
			Res r = resources.get(p);
			if (r != null && (excludeKinds == null || !excludeKinds.contains(r.kind))) {
				d.getParents().put(p, relate(detail(r, wanted, time), 0, wanted, excludeKinds, time));
			}
		}
		if (down > 0) {
			d.setChildren(new LinkedHashMap<Integer, ResourceDetail>());
			for (Res r : resources.values()) {
				if (r.parents.contains(d.getResourceId()) && (excludeKinds == null || !excludeKinds.contains(r.kind))) {
					d.getChildren().put(r.id, relate(detail(r, wanted, time), down - 1, wanted, excludeKinds, time));
				}
			}
		}
		return d;
	}

	/**
	 * Metrics whose attribute key id is in either set; all when the first is null.
	 */
	private BiPredicate<Res, String> byIds(Set<Integer> metricIds, Set<Integer> moreIds) {
		return (r, key) -> metricIds == null || metricIds.contains(attrIdOf(key)) || (moreIds != null && moreIds.contains(attrIdOf(key)));
	}

	private static BiPredicate<Res, String> byKeys(Set<String> keys) {
		return (r, key) -> keys == null || keys.contains(key);
	}

	private static BiPredicate<Res, String> byPatterns(Map<String, Set<Pattern>> metrics) {
		return (r, key) -> metrics != null && metrics.containsKey(r.kind) && metrics.get(r.kind).stream().anyMatch(p -> p.matcher(key).matches());
	}

	private ResourceDetail withFamily(int resourceId, Set<String> metricKeys, boolean children, long time) throws VcopsDataException {
		return relate(detail(res(resourceId), byKeys(metricKeys), time), children ? 1 : 0, byKeys(metricKeys), null, time);
	}

	private Collection<ResourceDetail> filtered(Collection<ResourceFilter> filters, String nameFilter, Set<Integer> metricIds, Set<Integer> moreIds, long time) {
		List<ResourceDetail> result = new ArrayList<ResourceDetail>();
		for (Res r : resources.values()) {
			boolean match = filters == null || filters.isEmpty();
			for (ResourceFilter f : filters == null ? new ArrayList<ResourceFilter>() : filters) {
				match |= f.matches(r.adapterKind, r.kind, r.kindType);
			}
			if (match && (nameFilter == null || r.name.toLowerCase().contains(nameFilter.toLowerCase()))) {
				result.add(relate(detail(r, byIds(metricIds, moreIds), time), 0, byIds(metricIds, moreIds), null, time));
			}
		}
		return result;
	}

	/**
	 * resource id -> last value of the metric with the given key, within [start, end].
	 */
	private Map<Integer, Double> lastValues(Collection<Integer> resourceIds, String key, long start, long end) {
		Map<Integer, Double> result = new LinkedHashMap<Integer, Double>();
		Integer attr = attrIdOf(key);
		for (Integer id : resourceIds) {
			NavigableMap<Long, Double> s = attr == null ? null : range(series(metricId(id, attr)), start, end);
			if (s != null && !s.isEmpty()) result.put(id, s.lastEntry().getValue());
		}
		return result;
	}

	// ---- the interface

	@Override
	public DataPointList generateComputedMetricPreview(String expression, int resourceId, long startTime, long endTime, int maxPeriod, boolean historicalMode)
			throws VcopsDataException {
		res(resourceId);
		List<String> tokens = new ArrayList<String>();
		Matcher m = Pattern.compile("\\$\\{([^}]*)\\}|\\d+(\\.\\d+)?|[-+*/()]|\\S").matcher(expression);
		Map<String, NavigableMap<Long, Double>> used = new LinkedHashMap<String, NavigableMap<Long, Double>>();
		TreeSet<Long> times = new TreeSet<Long>();
		while (m.find()) {
			tokens.add(m.group());
			if (m.group(1) != null) {
				Integer attr = attrIdOf(m.group(1));
				if (attr == null) throw new VcopsDataException("Unknown metric " + m.group(1));
				used.put(m.group(), series(metricId(resourceId, attr)));
				times.addAll(range(used.get(m.group()), startTime, endTime).keySet());
			}
		}
		Map<String, Double> ones = new LinkedHashMap<String, Double>();
		for (String token : used.keySet()) {
			ones.put(token, 1.0);
		}
		evaluate(tokens, ones);
		List<Long> ts = new ArrayList<Long>();
		List<Double> vs = new ArrayList<Double>();
		for (long t : times) {
			Map<String, Double> vars = new LinkedHashMap<String, Double>();
			for (Map.Entry<String, NavigableMap<Long, Double>> e : used.entrySet()) {
				Map.Entry<Long, Double> last = e.getValue().floorEntry(t);
				if (last != null) vars.put(e.getKey(), last.getValue());
			}
			if (vars.size() == used.size()) {
				ts.add(t);
				vs.add(evaluate(tokens, vars));
			}
		}
		return new DataPointList(ts, vs);
	}

	/**
	 * Sums of products of numbers, ${metric key}s, negations and parentheses.
	 */
	private static double evaluate(List<String> tokens, Map<String, Double> vars) throws VcopsDataException {
		int[] pos = { 0 };
		double v = sum(tokens, pos, vars);
		if (pos[0] != tokens.size()) throw new VcopsDataException("Unexpected " + tokens.get(pos[0]));
		return v;
	}

	private static double sum(List<String> tokens, int[] pos, Map<String, Double> vars) throws VcopsDataException {
		double v = product(tokens, pos, vars);
		while (pos[0] < tokens.size() && (tokens.get(pos[0]).equals("+") || tokens.get(pos[0]).equals("-"))) {
			v = tokens.get(pos[0]++).equals("+") ? v + product(tokens, pos, vars) : v - product(tokens, pos, vars);
		}
		return v;
	}

	private static double product(List<String> tokens, int[] pos, Map<String, Double> vars) throws VcopsDataException {
		double v = factor(tokens, pos, vars);
		while (pos[0] < tokens.size() && (tokens.get(pos[0]).equals("*") || tokens.get(pos[0]).equals("/"))) {
			v = tokens.get(pos[0]++).equals("*") ? v * factor(tokens, pos, vars) : v / factor(tokens, pos, vars);
		}
		return v;
	}

	private static double factor(List<String> tokens, int[] pos, Map<String, Double> vars) throws VcopsDataException {
		String token = pos[0] < tokens.size() ? tokens.get(pos[0]++) : "end of expression";
		if (token.equals("(")) {
			double v = sum(tokens, pos, vars);
			if (pos[0] >= tokens.size() || !tokens.get(pos[0]++).equals(")")) throw new VcopsDataException("Missing )");
			return v;
		}
		if (token.equals("-")) return -factor(tokens, pos, vars);
		if (vars.containsKey(token)) return vars.get(token);
		if (token.matches("\\d+(\\.\\d+)?")) return Double.parseDouble(token);
		throw new VcopsDataException("Unexpected " + token);
	}

	@Override
	public Integer getAttributeKeyId(MetricKey metricKey) {
		return attrIdOf(metricKey.toString());
	}

	/**
	 * The badge metrics: they are derived from the others, so they are no root cause.
	 */
	@Override
	public Set<Integer> getRootCauseExcludeMetrics() {
		Set<Integer> result = new HashSet<Integer>();
		for (Map.Entry<Integer, String> e : metricKeys.entrySet()) {
			if (e.getValue().startsWith("badge|")) result.add(e.getKey());
		}
		return result;
	}

	@Override
	public Map<Long, TimeRange> getAvailableTimerange(Collection<Long> metricIds) {
		Map<Long, TimeRange> result = new LinkedHashMap<Long, TimeRange>();
		for (Long id : metricIds) {
			TreeMap<Long, Double> s = series(id);
			if (!s.isEmpty()) result.put(id, new TimeRange(s.firstKey(), s.lastKey()));
		}
		return result;
	}

	@Override
	public Map<Integer, Double> getCurrentHealthsFromMemory(Collection<Integer> resourceIds) {
		return lastValues(resourceIds, HEALTH_KEY, Long.MIN_VALUE, NOW);
	}

	@Override
	public Map<Integer, Double> getCurrentWorkloadsFromMemory(Collection<Integer> resourceIds) {
		return lastValues(resourceIds, WORKLOAD_KEY, Long.MIN_VALUE, NOW);
	}

	@Override
	public Map<Integer, Map<Integer, Threshold>> getDTThresholds(Map<Integer, Map<Integer, Long>> attributeEndTime) {
		Map<Integer, Map<Integer, Threshold>> result = new LinkedHashMap<Integer, Map<Integer, Threshold>>();
		for (Map.Entry<Integer, Map<Integer, Long>> r : attributeEndTime.entrySet()) {
			Map<Integer, Threshold> thresholds = new LinkedHashMap<Integer, Threshold>();
			for (Map.Entry<Integer, Long> a : r.getValue().entrySet()) {
				Threshold t = threshold(range(series(metricId(r.getKey(), a.getKey())), null, a.getValue()).values());
				if (t != null) thresholds.put(a.getKey(), t);
			}
			result.put(r.getKey(), thresholds);
		}
		return result;
	}

	@Override
	public Map<Integer, DataPointList> getDataPoints(Integer resourceId, Set<Integer> attributesIds, long startTime, long endTime) {
		Map<Integer, DataPointList> result = new LinkedHashMap<Integer, DataPointList>();
		for (int attr : attrsOf(resourceId)) {
			if (attributesIds == null || attributesIds.contains(attr)) {
				result.put(attr, list(range(series(metricId(resourceId, attr)), startTime, endTime)));
			}
		}
		return result;
	}

	/**
	 * Per (resource id, attribute key id): the points, their trend at the same times and the first
	 * time the points reach the given threshold (-1 if never).
	 */
	@Override
	public MetricDataDecompositionObject getDecompositionObject(List<Pair<Integer, Integer>> orderedImportantMetricKeyIds, Long startDate, Long endDate,
			double hardThreshold, boolean isUpper, DataDecomposerParameters decomposerParameters) {
		MetricDataDecompositionObject result = new MetricDataDecompositionObject();
		for (Pair<Integer, Integer> key : orderedImportantMetricKeyIds) {
			NavigableMap<Long, Double> s = range(series(metricId(key.getfirst(), key.getsecond())), startDate, endDate);
			MetricDataDecompositionItem item = new MetricDataDecompositionItem();
			item.setResourceId(key.getfirst());
			item.setAttributeKeyId(key.getsecond());
			item.setOriginalPoints(list(s));
			item.setBreachTime(-1);
			List<Double> predicted = new ArrayList<Double>();
			double[] line = s.isEmpty() ? null : trend(s);
			for (Map.Entry<Long, Double> e : s.entrySet()) {
				predicted.add(line[0] + line[1] * (e.getKey() - s.firstKey()));
				if (item.getBreachTime() < 0 && (isUpper ? e.getValue() >= hardThreshold : e.getValue() <= hardThreshold)) item.setBreachTime(e.getKey());
			}
			item.setPredictedItems(new DataPointList(new ArrayList<Long>(s.keySet()), predicted));
			result.getItems().add(item);
		}
		return result;
	}

	@Override
	public Map<Long, MetricShortInfo> getMetricDetails(Collection<Integer> resourceIds, Integer relativeResourceId) throws VcopsDataException {
		Map<Long, MetricShortInfo> result = new LinkedHashMap<Long, MetricShortInfo>();
		for (Integer id : resourceIds) {
			for (int attr : attrsOf(id)) {
				result.put(metricId(id, attr), new MetricShortInfo(id, attr, metricKeys.get(attr), res(id).name));
			}
		}
		return result;
	}

	@Override
	public Map<Integer, Double> getLastHealthsFromFSDB(Collection<Integer> resourceIds, long startTime, long endTime, int maxPeriod) {
		return lastValues(resourceIds, HEALTH_KEY, startTime, endTime);
	}

	@Override
	public Map<Integer, DataPointList> getMetricData(Collection<Integer> resourceIds, int attrKeyId, long startTime, long endTime, int maxPeriod) {
		Map<Integer, DataPointList> result = new LinkedHashMap<Integer, DataPointList>();
		for (Integer id : resourceIds) {
			NavigableMap<Long, Double> s = range(series(metricId(id, attrKeyId)), startTime, endTime);
			if (!s.isEmpty()) result.put(id, list(s));
		}
		return result;
	}

	@Override
	public DataPointList getMetricData(long metricId, long startTime, long endTime) throws VcopsDataException {
		if (!samples.containsKey(metricId)) throw new VcopsDataException("Unknown metric " + metricId);
		return list(range(series(metricId), startTime, endTime));
	}

	/**
	 * The series, and a list with its mean at the same times carrying the threshold band.
	 */
	@Override
	public Pair<DataPointList, DataPointList> getMetricDataAndDT(long metricId, long startTime, long endTime, boolean isPersisted, Long expectedSamplingRate,
			boolean isNew, double smoothThreshold, boolean isUpper, DTType dtType) throws VcopsDataException {
		DataPointList data = getMetricData(metricId, startTime, endTime);
		Threshold band = threshold(series(metricId).values());
		Double[] mean = new Double[data.length()];
		Arrays.fill(mean, (band.getLow() + band.getHigh()) / 2);
		DataPointList dt = new DataPointList(new ArrayList<Long>(range(series(metricId), startTime, endTime).keySet()), Arrays.asList(mean));
		for (DataPoint p = dt.begin(); p.next();) {
			p.setThreshold(band.getLow(), band.getHigh());
		}
		return new Pair<DataPointList, DataPointList>(data, dt);
	}

	@Override
	public Pair<DataPointList, DataPointList> getMetricDataAndDT(ResourceKey resKey, MetricKey metricKey, long startTime, long endTime, boolean isPersisted,
			Long expectedSamplingRate, boolean isNew, double smoothThreshold, boolean isUpper, DTType dtType) throws VcopsDataException {
		Integer resourceId = getResourceId(resKey);
		Integer attr = getAttributeKeyId(metricKey);
		if (resourceId == null || attr == null) throw new VcopsDataException("Unknown metric " + metricKey + " of " + resKey);
		return getMetricDataAndDT(metricId(resourceId, attr), startTime, endTime, isPersisted, expectedSamplingRate, isNew, smoothThreshold, isUpper, dtType);
	}

	@Override
	public Map<Integer, DataPointList> getWeatherMapData(Collection<Integer> resourceIds, long startTime, long endTime) {
		Integer health = attrIdOf(HEALTH_KEY);
		return health == null ? new LinkedHashMap<Integer, DataPointList>() : getMetricData(resourceIds, health, startTime, endTime, 0);
	}

	/**
	 * Up to 10 buckets, of equal width or, with isEqualDistribution, holding equal numbers of
	 * values.
	 */
	@Override
	public MetricHistogram getMetricDistributionDensityHistogram(long metricId, long startTime, long endTime, boolean isEqualDistribution)
			throws VcopsDataException {
		double[] values = getMetricData(metricId, startTime, endTime).getValues().clone();
		if (values.length == 0) throw new VcopsDataException("No data for metric " + metricId);
		Arrays.sort(values);
		int n = Math.min(10, values.length);
		double[] bounds = new double[n + 1];
		for (int i = 0; i <= n; i++) {
			bounds[i] = isEqualDistribution ? values[Math.min(values.length - 1, i * values.length / n)]
					: values[0] + i * (values[values.length - 1] - values[0]) / n;
		}
		bounds[n] = values[values.length - 1];
		int[] counts = new int[n];
		for (double v : values) {
			int i = 0;
			while (i < n - 1 && v >= bounds[i + 1]) i++;
			counts[i]++;
		}
		double[] densities = new double[n];
		for (int i = 0; i < n; i++) {
			double width = bounds[i + 1] - bounds[i];
			densities[i] = width > 0 ? counts[i] / (values.length * width) : counts[i] / (double) values.length;
		}
		return new MetricHistogram(bounds, counts, densities);
	}

	@Override
	public Map<Long, Pair<Long, Double>> getMetricValuesFromMemory(Collection<Long> metricIds) {
		Map<Long, Pair<Long, Double>> result = new LinkedHashMap<Long, Pair<Long, Double>>();
		for (Long id : metricIds) {
			TreeMap<Long, Double> s = series(id);
			if (!s.isEmpty()) result.put(id, new Pair<Long, Double>(s.lastKey(), s.lastEntry().getValue()));
		}
		return result;
	}

	@Override
	public Collection<ResourceDetail> getResourceDetails(Collection<Long> metricIds) throws VcopsDataException {
		Map<Integer, Set<Integer>> byResource = new LinkedHashMap<Integer, Set<Integer>>();
		for (Long id : metricIds) {
			byResource.computeIfAbsent((int) (id >> 32), k -> new HashSet<Integer>()).add((int) (long) id);
		}
		List<ResourceDetail> result = new ArrayList<ResourceDetail>();
		for (Map.Entry<Integer, Set<Integer>> e : byResource.entrySet()) {
			result.add(getResourceDetails(e.getKey(), e.getValue()));
		}
		return result;
	}

	@Override
	public ResourceDetail getResourceDetails(int resourceId, Set<Integer> metricIds) throws VcopsDataException {
		return relate(detail(res(resourceId), byIds(metricIds, null), NOW), 0, byIds(metricIds, null), null, NOW);
	}

	@Override
	public ResourceDetail getResourceDetails(int resourceId, Set<String> metricKeys, boolean parents, boolean children) throws VcopsDataException {
		return withFamily(resourceId, metricKeys, children, NOW);
	}

	@Override
	public Map<Integer, ResourceDetail> getResourceDetails(Collection<Integer> resourceIds, Set<String> metricKeys, boolean parents, boolean children)
			throws VcopsDataException {
		Map<Integer, ResourceDetail> result = new LinkedHashMap<Integer, ResourceDetail>();
		for (Integer id : resourceIds) {
			result.put(id, withFamily(id, metricKeys, children, NOW));
		}
		return result;
	}

	@Override
	public Collection<ResourceDetail> getResourceDetails(Collection<ResourceFilter> resourceFilters, String nameFilter, Set<Integer> metricIds,
			Set<Integer> timeRemainingMetricIds) {
		return filtered(resourceFilters, nameFilter, metricIds, timeRemainingMetricIds, NOW);
	}

	@Override
	public ResourceDetail getResourceDetailsHistory(int resourceId, Set<String> metricKeys, boolean parents, boolean children, long time)
			throws VcopsDataException {
		return withFamily(resourceId, metricKeys, children, time);
	}

	@Override
	public Collection<ResourceDetail> getResourceDetailsHistory(Collection<ResourceFilter> resourceFilters, String nameFilter, Set<Integer> metricIds,
			Set<Integer> timeRemainingMetricIds, long time) {
		return filtered(resourceFilters, nameFilter, metricIds, timeRemainingMetricIds, time);
	}

	@Override
	public Integer getVCResourceId(String cuid) {
		for (Res r : resources.values()) {
			if (cuid != null && cuid.equals(r.identifier)) return r.id;
		}
		return null;
	}

	@Override
	public Integer getResourceId(ResourceKey resKey) {
		for (Res r : resources.values()) {
			if (resKey.equals(new ResourceKey(r.name, r.adapterKind, r.kind))) return r.id;
		}
		return null;
	}

	/**
	 * The projection is the series' linear trend at its own times and numOfProjectionDays days after
	 * its last one.
	 */
	@Override
	public Map<Integer, Pair<DataPointList, DataPointList>> getResourceMetricsAndProjectionBaseLine(Integer resourceId, Collection<Integer> attrIds,
			long startTime, long endTime, int numOfProjectionDays, boolean removeExpiredData, DTType dtType, String projectionType) {
		Map<Integer, Pair<DataPointList, DataPointList>> result = new LinkedHashMap<Integer, Pair<DataPointList, DataPointList>>();
		for (Integer attr : attrIds) {
			NavigableMap<Long, Double> s = range(series(metricId(resourceId, attr)), startTime, endTime);
			if (s.isEmpty()) continue;
			double[] line = trend(s);
			List<Long> ts = new ArrayList<Long>(s.keySet());
			ts.add(s.lastKey() + numOfProjectionDays * 86400000L);
			List<Double> vs = new ArrayList<Double>();
			for (long t : ts) {
				vs.add(line[0] + line[1] * (t - s.firstKey()));
			}
			result.put(attr, new Pair<DataPointList, DataPointList>(list(s), new DataPointList(ts, vs)));
		}
		return result;
	}

	@Override
	public ResourceDetail getResourceRelationships(int resourceId, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, int searchUpLevels,
			int searchDownLevels) throws VcopsDataException {
		return getResourceRelationshipsHistory(resourceId, metricIds, timeRemainingMetricIds, searchUpLevels, searchDownLevels, NOW);
	}

	@Override
	public ResourceDetail getResourceRelationshipsByKeys(int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels, int searchDownLevels,
			Set<String> excludeKinds) throws VcopsDataException {
		return getResourceRelationshipsHistoryByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds, NOW);
	}

	@Override
	public ResourceDetail getResourceRelationshipsHistory(int resourceId, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, int searchUpLevels,
			int searchDownLevels, long timestamp) throws VcopsDataException {
		BiPredicate<Res, String> wanted = byIds(metricIds, timeRemainingMetricIds);
		return relate(detail(res(resourceId), wanted, timestamp), searchDownLevels, wanted, null, timestamp);
	}

	@Override
	public ResourceDetail getResourceRelationshipsHistoryByKeys(int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels, int searchDownLevels,
			Set<String> excludeKinds, long timestamp) throws VcopsDataException {
		return relate(detail(res(resourceId), byPatterns(metrics), timestamp), searchDownLevels, byPatterns(metrics), excludeKinds, timestamp);
	}

	@Override
	public Map<Integer, Long> getResourcesBreachTime(Collection<Integer> resourceIds) {
		Map<Integer, Long> result = new LinkedHashMap<Integer, Long>();
		for (Integer id : resourceIds) {
			for (Long breach : getWorkloadBreachTime(id).values()) {
				if (!result.containsKey(id) || breach < result.get(id)) result.put(id, breach);
			}
		}
		return result;
	}

	@Override
	public SparkLineData getSparkLineMetricDataDtAlarm(int resourceId, int attrKeyId, long startTime, long endTime, boolean showDT, boolean showAbnormality)
			throws VcopsDataException {
		long metricId = metricId(resourceId, attrKeyId);
		DataPointList data = getMetricData(metricId, startTime, endTime);
		if (showDT) {
			Threshold band = threshold(series(metricId).values());
			for (DataPoint p = data.begin(); p.next();) {
				p.setThreshold(band.getLow(), band.getHigh());
			}
		}
		return new SparkLineData(data);
	}

	/**
	 * At each sample time of the resource: how many of its metrics are outside their threshold
	 * band (total), or how many just left it (new).
	 */
	@Override
	public DataPointList getTotalOrNewAlarmsMetricDataForResource(Integer resourceId, long startTime, long endTime, boolean isTotalAlarms,
			boolean uptodateValue) throws VcopsDataException {
		res(resourceId);
		TreeMap<Long, Double> counts = new TreeMap<Long, Double>();
		for (int attr : attrsOf(resourceId)) {
			TreeMap<Long, Double> s = series(metricId(resourceId, attr));
			Threshold band = threshold(s.values());
			boolean wasOut = false;
			for (Map.Entry<Long, Double> e : s.entrySet()) {
				boolean out = e.getValue() < band.getLow() || e.getValue() > band.getHigh();
				counts.merge(e.getKey(), out && (isTotalAlarms || !wasOut) ? 1.0 : 0.0, Double::sum);
				wasOut = out;
			}
		}
		return list(range(counts, startTime, endTime));
	}

	@Override
	public Map<Integer, Long> getWorkloadBreachTime(Integer resourceId) {
		Map<Integer, Long> result = new LinkedHashMap<Integer, Long>();
		for (int attr : attrsOf(resourceId)) {
			Long breach = breachTime(series(metricId(resourceId, attr)));
			if (breach != null) result.put(attr, breach);
		}
		return result;
	}

	@Override
	public boolean isInterfaceAvailable() {
		return true;
	}

	@Override
	public boolean isOverLimit() {
		return limit != null && resources.size() > limit;
	}

	@Override
	public boolean isTimeRemainingStandard(int resourceId) throws VcopsDataException {
		String[] policy = policies.get(res(resourceId).policyId);
		if (policy == null) throw new VcopsDataException("No policy for resource " + resourceId);
		return "standard".equals(policy[1]);
	}

	/**
	 * The associations stored in the program's database, then those of the file for the resources
	 * the database associates with nothing.
	 */
	@Override
	public List<PolicyChangedObject> getAllPolicyAssociations() throws VcopsDataException {
		List<PolicyChangedObject> result = new ArrayList<PolicyChangedObject>();
		Set<Integer> stored = new HashSet<Integer>();
		try (Connection db = ControllerStub.database()) {
			if (db != null) {
				try (PreparedStatement query = db.prepareStatement("select RESOURCE_ID, NAMEDSETTINGS_ID from NAMEDSETTINGSRESOURCE");
						ResultSet rs = query.executeQuery()) {
					while (rs.next()) {
						stored.add(rs.getInt(1));
						result.add(new PolicyChangedObject(rs.getInt(1), rs.getInt(2)));
					}
				}
			}
		} catch (SQLException e) {
			throw new VcopsDataException("Cannot read the policy associations: " + e.getMessage());
		}
		for (Res r : resources.values()) {
			if (r.policyId != null && !stored.contains(r.id)) result.add(new PolicyChangedObject(r.id, r.policyId));
		}
		return result;
	}

	/**
	 * The policy the program's database associates with the resource, else the file's (also when
	 * the database cannot be read, which is logged).
	 */
	@Override
	public NamedSettings getEffectivePolicy(int resourceId) {
		try (Connection db = ControllerStub.database()) {
			if (db != null) {
				try (PreparedStatement query = db.prepareStatement("select ns.ID, ns.NAME, ns.DISPLAY_ORDER, ns.SETTINGS from NAMEDSETTINGSRESOURCE nsr"
						+ " inner join NAMEDSETTINGS ns on ns.ID = nsr.NAMEDSETTINGS_ID where nsr.RESOURCE_ID = ?")) {
					query.setInt(1, resourceId);
					try (ResultSet rs = query.executeQuery()) {
						if (rs.next()) {
							NamedSettings settings = new NamedSettings();
							settings.setId(rs.getInt(1));
							settings.setName(rs.getString(2));
							settings.setPriority(rs.getObject(3) == null ? Integer.MAX_VALUE : rs.getInt(3));
							GroupNamedSettingUtil.deserializeSettings(rs.getString(4), settings);
							return settings;
						}
					}
				}
			}
		} catch (SQLException e) {
			logger.warn("Cannot read the policy of resource " + resourceId + ": " + e.getMessage());
		}
		Res r = resources.get(resourceId);
		String[] policy = r == null ? null : policies.get(r.policyId);
		if (policy == null) return null;
		NamedSettings settings = new NamedSettings();
		settings.setId(r.policyId);
		settings.setName(policy[0]);
		return settings;
	}
}
