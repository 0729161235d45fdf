/*
 * Stand-in for the accounting part of the app's backend server, which can't be had here: it keeps the shared
 * chart of accounts, each company's opening balances and vouchers, and computes from them the vouchers list,
 * ledgers, trial balance, statements and tax returns the app shows (yuan, rounded to 2 decimals at the end).
 *
 * Seed keys: "chart" [subject...]; "books" {companyId: {"start":"yyyy-MM", "opening":{code: amount on the
 * subject's normal side}, "openingQty":{code: quantity}, "vouchers":[{id, period, number, tzrq, creater_name,
 * group, entrys:[{brief, code, jfje, dfje, amount, unitPrice}]}]}} (openings on leaf subjects only); "reports":
 * {"cash":[cash subject codes], "closing": code of 本年利润 (vouchers posting to it are the month-end transfer of
 * profit and loss and are left out of the movement rules), "balanceSheet"|"incomeStatement"|"cashFlow"|"zzs"|
 * "sds": [line...]}. A line is {"name":.., rule keys...}; its value over a span of periods is the sum of:
 *   "sum":[codes]      balance at the end of the span, on each subject's normal side
 *   "opening":[codes]  balance at the start of the span, on each subject's normal side
 *   "change":[codes]   movement in the span on each subject's normal side (credit-debit for credit subjects)
 *   "debit"/"credit":[codes]  debit / credit movement in the span
 *   "lines":[indexes]  other lines of the same report
 *   "cashIn"/"cashOut":[code prefixes]  cash (reports.cash) received / paid in the span: each voucher's net
 *                      cash movement is shared by amount among its entries on the other side, and each share
 *                      goes to the line whose prefix matches that entry's code longest ("*" matches any code)
 * An item written "-x" is subtracted. Then "times": factor and "floor": minimum apply. A subject code covers its
 * children. Spans: balance sheet qmye = start of year .. period, ncye = start of year; other reports
 * this month (sds: this quarter), and start of year .. period. The start of year is the company's start period
 * in its first year.
 */
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Books {
	public interface GroupNames {
		String nameOf(String companyId, String groupId);
	}

	private static final BigDecimal ZERO = BigDecimal.ZERO;
	private static final String[] RULES = { "sum", "opening", "change", "debit", "credit", "lines" };

	private static class Entry {
		String code, brief;
		BigDecimal jf, df, qty, price; // qty, price null when none
	}

	private static class Voucher {
		JSONObject src;
		String id, period;
		int number;
		boolean closing;
		List<Entry> entries = new ArrayList<Entry>();
	}

	private static class Company {
		String start, last;
		Map<String, BigDecimal> opening = new HashMap<String, BigDecimal>(), openingQty = new HashMap<String, BigDecimal>(); // debit-positive
		List<Voucher> vouchers = new ArrayList<Voucher>();
	}

	private interface Job<T> {
		T run() throws JSONException;
	}

	private final JSONArray chart;
	private final JSONObject reports;
	private final GroupNames groupNames;
	private final Map<String, JSONObject> subjects = new TreeMap<String, JSONObject>(); // in code order
	private final Map<String, Company> companies = new HashMap<String, Company>();

	public Books(JSONObject seed, GroupNames groupNames) {
		this.groupNames = groupNames;
		try {
			chart = seed.getJSONArray("chart");
			reports = seed.getJSONObject("reports");
			for (int i = 0; i < chart.length(); i++)
				subjects.put(chart.getJSONObject(i).getString("code"), chart.getJSONObject(i));
			String closing = reports.optString("closing", null);
			JSONObject books = seed.optJSONObject("books");
			for (Iterator<String> it = books == null ? new ArrayList<String>().iterator() : books.keys(); it.hasNext();) {
				String id = it.next();
				JSONObject b = books.getJSONObject(id);
				Company c = new Company();
				c.start = c.last = b.getString("start");
				BigDecimal sum = ZERO;
				for (Iterator<String> k = b.getJSONObject("opening").keys(); k.hasNext();) {
					String code = subject(k.next());
					c.opening.put(code, side(code, dec(b.getJSONObject("opening"), code)));
					sum = sum.add(c.opening.get(code));
				}
				if (sum.signum() != 0)
					throw new IllegalArgumentException("opening balances of company " + id + " do not balance");
				JSONObject qty = b.optJSONObject("openingQty");
				for (Iterator<String> k = qty == null ? new ArrayList<String>().iterator() : qty.keys(); k.hasNext();) {
					String code = subject(k.next());
					c.openingQty.put(code, side(code, dec(qty, code)));
				}
				JSONArray vs = b.getJSONArray("vouchers");
				for (int i = 0; i < vs.length(); i++) {
					Voucher v = new Voucher();
					v.src = vs.getJSONObject(i);
					v.id = v.src.getString("id");
					v.period = v.src.getString("period");
					v.number = v.src.getInt("number");
					JSONArray es = v.src.getJSONArray("entrys");
					BigDecimal jf = ZERO, df = ZERO;
					for (int j = 0; j < es.length(); j++) {
						JSONObject o = es.getJSONObject(j);
						Entry e = new Entry();
						e.code = subject(o.getString("code"));
						e.brief = o.getString("brief");
						e.jf = o.isNull("jfje") ? ZERO : dec(o, "jfje");
						e.df = o.isNull("dfje") ? ZERO : dec(o, "dfje");
						e.qty = dec(o, "amount");
						e.price = dec(o, "unitPrice");
						jf = jf.add(e.jf);
						df = df.add(e.df);
						v.closing |= closing != null && e.code.startsWith(closing);
						v.entries.add(e);
					}
					if (jf.compareTo(df) != 0)
						throw new IllegalArgumentException("voucher " + v.id + " does not balance");
					c.vouchers.add(v);
					if (v.period.compareTo(c.last) > 0)
						c.last = v.period;
				}
				c.vouchers.sort((x, y) -> x.period.equals(y.period) ? x.number - y.number : x.period.compareTo(y.period));
				companies.put(id, c);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad books data: " + e.getMessage(), e);
		}
	}

	/** E8: the chart with qcye = opening balance at the company's start period. */
	public JSONArray subjects(String companyId) {
		return json(() -> {
			Company c = companies.get(companyId);
			JSONArray out = new JSONArray();
			for (int i = 0; i < chart.length(); i++) {
				JSONObject s = new JSONObject(chart.getJSONObject(i).toString());
				String code = s.getString("code");
				BigDecimal qc = c == null ? ZERO : side(code, bal(c, code, c.start)[0]);
				out.put(s.put("qcye", qc.setScale(2, RoundingMode.HALF_UP).toPlainString()));
			}
			return out;
		});
	}

	/** E22: the vouchers of a period. */
	public JSONArray vouchers(String companyId, String period) {
		return json(() -> {
			JSONArray out = new JSONArray();
			Company c = companies.get(companyId);
			for (Voucher v : c == null ? new ArrayList<Voucher>() : c.vouchers)
				if (v.period.equals(period))
					out.put(voucherJson(companyId, v));
			return out;
		});
	}

	/** E24: one voucher, null if unknown. */
	public JSONObject voucher(String companyId, String voucherId) {
		return json(() -> {
			Company c = companies.get(companyId);
			for (Voucher v : c == null ? new ArrayList<Voucher>() : c.vouchers)
				if (v.id.equals(voucherId))
					return voucherJson(companyId, v);
			return null;
		});
	}

	/** E28: one element per period of the year that has books. */
	public JSONArray generalLedger(String companyId, String subjectCode, String year) {
		return ledger(companyId, subjectCode, year + "-01", year + "-12", false);
	}

	/** E29: one element per period in [beginPeriod, endPeriod] that has books, with its entries. */
	public JSONArray detailLedger(String companyId, String subjectCode, String beginPeriod, String endPeriod) {
		return ledger(companyId, subjectCode, beginPeriod, endPeriod, true);
	}

	/** N3: opening, movement and closing of every subject with a figure, debit/credit side by sign. */
	public JSONArray trialBalance(String companyId, String period) {
		return json(() -> {
			Company c = companies.get(companyId);
			JSONArray out = new JSONArray();
			for (String code : subjects.keySet()) {
				BigDecimal[] open = bal(c, code, period), m = move(c, code, period, next(period), false), close = bal(c, code, next(period));
				double[] f = { money(open[0].max(ZERO)), money(open[0].negate().max(ZERO)), money(m[0]), money(m[1]),
						money(close[0].max(ZERO)), money(close[0].negate().max(ZERO)) };
				if (f[0] == 0 && f[1] == 0 && f[2] == 0 && f[3] == 0 && f[4] == 0 && f[5] == 0)
					continue;
				out.put(new JSONObject().put("code", code).put("fullName", subjects.get(code).getString("fullName"))
						.put("jfqc", f[0]).put("dfqc", f[1]).put("jfbq", f[2]).put("dfbq", f[3]).put("jfqm", f[4]).put("dfqm", f[5]));
			}
			return out;
		});
	}

	/** E25 */
	public JSONArray balanceSheet(String companyId, String period) {
		return report(companyId, "balanceSheet", period, "qmye", "ncye");
	}

	/** E26 */
	public JSONArray incomeStatement(String companyId, String period) {
		return report(companyId, "incomeStatement", period, "byje", "bnljje");
	}

	/** E27 */
	public JSONArray cashFlow(String companyId, String period) {
		return report(companyId, "cashFlow", period, "byje", "bnljje");
	}

	/** N4 ("zzs") / N5 ("sds") */
	public JSONArray taxReturn(String companyId, String tax, String period) {
		return report(companyId, tax, period, "bq", "bn");
	}

	private JSONArray report(String companyId, String key, String period, String thisField, String yearField) {
		return json(() -> {
			Company c = companies.get(companyId);
			JSONArray lines = reports.getJSONArray(key), out = new JSONArray();
			String y0 = yearOpen(c, period), end = next(period), from = key.equals("sds") ? quarterOpen(c, period) : period;
			boolean sheet = key.equals("balanceSheet");
			for (int i = 0; i < lines.length(); i++)
				out.put(new JSONObject().put("line", i + 1).put("name", lines.getJSONObject(i).getString("name"))
						.put(thisField, money(line(c, lines, i, sheet ? y0 : from, end)))
						.put(yearField, money(line(c, lines, i, y0, sheet ? y0 : end))));
			return out;
		});
	}

	/** Value of line i of a report over the periods [from, to) (rules in the class comment). */
	private BigDecimal line(Company c, JSONArray lines, int i, String from, String to) throws JSONException {
		JSONObject l = lines.getJSONObject(i);
		BigDecimal v = ZERO;
		for (String key : RULES) {
			JSONArray a = l.optJSONArray(key);
			for (int j = 0; a != null && j < a.length(); j++) {
				String item = a.getString(j), k = item.startsWith("-") ? item.substring(1) : item;
				BigDecimal x;
				if (key.equals("sum"))
					x = side(k, bal(c, k, to)[0]);
				else if (key.equals("opening"))
					x = side(k, bal(c, k, from)[0]);
				else if (key.equals("change")) {
					BigDecimal[] m = move(c, k, from, to, true);
					x = side(k, m[0].subtract(m[1]));
				} else if (key.equals("debit"))
					x = move(c, k, from, to, true)[0];
				else if (key.equals("credit"))
					x = move(c, k, from, to, true)[1];
				else
					x = line(c, lines, Integer.parseInt(k), from, to);
				v = item.startsWith("-") ? v.subtract(x) : v.add(x);
			}
		}
		if (l.has("cashIn"))
			v = v.add(cash(c, lines, i, "cashIn", from, to));
		if (l.has("cashOut"))
			v = v.add(cash(c, lines, i, "cashOut", from, to));
		if (l.has("times"))
			v = v.multiply(new BigDecimal(l.getString("times")));
		if (l.has("floor"))
			v = v.max(new BigDecimal(l.getString("floor")));
		return v;
	}

	/** Cash received ("cashIn") or paid ("cashOut") in [from, to) that falls to line i. */
	private BigDecimal cash(Company c, JSONArray lines, int i, String key, String from, String to) throws JSONException {
		BigDecimal total = ZERO, sign = new BigDecimal(key.equals("cashIn") ? 1 : -1);
		JSONArray cash = reports.getJSONArray("cash");
		for (Voucher v : c == null ? new ArrayList<Voucher>() : c.vouchers) {
			if (v.period.compareTo(from) < 0 || v.period.compareTo(to) >= 0)
				continue;
			BigDecimal net = ZERO, others = ZERO; // net: cash moved in the key's direction; others: counterpart total
			List<Entry> counter = new ArrayList<Entry>();
			List<BigDecimal> weights = new ArrayList<BigDecimal>();
			for (Entry e : v.entries) {
				BigDecimal w = e.df.subtract(e.jf).multiply(sign);
				if (prefix(cash, e.code) >= 0)
					net = net.subtract(w);
				else if (w.signum() > 0) {
					counter.add(e);
					weights.add(w);
					others = others.add(w);
				}
			}
			for (int j = 0; net.signum() > 0 && j < counter.size(); j++)
				if (bestLine(lines, key, counter.get(j).code) == i)
					total = total.add(net.multiply(weights.get(j)).divide(others, 10, RoundingMode.HALF_UP));
		}
		return total;
	}

	/** The line of the report whose prefix under key matches code longest (the first such line). */
	private static int bestLine(JSONArray lines, String key, String code) throws JSONException {
		int best = -1, len = -1;
		for (int j = 0; j < lines.length(); j++) {
			JSONArray a = lines.getJSONObject(j).optJSONArray(key);
			int n = a == null ? -1 : prefix(a, code);
			if (n > len) {
				best = j;
				len = n;
			}
		}
		return best;
	}

	/** Length of the longest item of a that prefixes code ("*" counts 0), -1 if none. */
	private static int prefix(JSONArray a, String code) throws JSONException {
		int n = -1;
		for (int j = 0; j < a.length(); j++) {
			String p = a.getString(j);
			if (p.equals("*"))
				n = Math.max(n, 0);
			else if (code.startsWith(p))
				n = Math.max(n, p.length());
		}
		return n;
	}

	private JSONArray ledger(String companyId, String code, String begin, String end, boolean detail) {
		return json(() -> {
			Company c = companies.get(companyId);
			JSONObject s = code == null ? null : subjects.get(code);
			JSONArray out = new JSONArray();
			if (c == null || s == null)
				return out;
			for (String p = begin.compareTo(c.start) < 0 ? c.start : begin; p.compareTo(end) <= 0 && p.compareTo(c.last) <= 0; p = next(p)) {
				String y0 = yearOpen(c, p), to = next(p);
				BigDecimal[] open = bal(c, code, p), close = bal(c, code, to), m = move(c, code, p, to, false), y = move(c, code, y0, to, false);
				JSONObject o = new JSONObject().put("period", p).put("direction", s.getString("direction"))
						.put("bnqcye", money(side(code, bal(c, code, y0)[0])))
						.put("byjffse", money(m[0])).put("bydffse", money(m[1])).put("byqmye", money(side(code, close[0])))
						.put("bnjffse", money(y[0])).put("bndffse", money(y[1])).put("bnqmye", money(side(code, close[0])));
				if (detail) {
					JSONArray entries = new JSONArray();
					for (Voucher v : c.vouchers)
						for (Entry e : v.entries)
							if (v.period.equals(p) && e.code.startsWith(code))
								entries.put(new JSONObject().put("number", v.number).put("tzrq", v.src.getString("tzrq"))
										.put("brief", e.brief).put("jfje", money(e.jf)).put("dfje", money(e.df))
										.put("amount", e.qty == null ? 0 : e.qty.doubleValue())
										.put("unitPrice", e.price == null ? 0 : e.price.doubleValue()));
					o.put("sldj", s.getString("sldj")).put("unit", s.optString("unit")).put("entries", entries)
							.put("byqcye", money(side(code, open[0]))).put("byqcsl", side(code, open[1]).doubleValue())
							.put("byqcdj", ratio(open[0], open[1]).doubleValue())
							.put("byjffssl", text(m[2])).put("byjfdj", text(ratio(m[0], m[2])))
							.put("bydffssl", text(m[3])).put("bydfdj", text(ratio(m[1], m[3])))
							.put("byqmsl", text(side(code, close[1]))).put("byqmdj", text(ratio(close[0], close[1])))
							.put("bnjffssl", text(y[2])).put("bnjfdj", text(ratio(y[0], y[2])))
							.put("bndffssl", text(y[3])).put("bndfdj", text(ratio(y[1], y[3])))
							.put("bnqmsl", text(side(code, close[1]))).put("bndj", text(ratio(close[0], close[1])));
				}
				out.put(o);
			}
			return out;
		});
	}

	private JSONObject voucherJson(String companyId, Voucher v) throws JSONException {
		String group = v.src.isNull("group") ? null : v.src.getString("group");
		String name = group == null || groupNames == null ? null : groupNames.nameOf(companyId, group);
		JSONArray entrys = new JSONArray();
		BigDecimal jf = ZERO, df = ZERO;
		for (Entry e : v.entries) {
			JSONObject s = subjects.get(e.code);
			entrys.put(new JSONObject().put("brief", e.brief)
					.put("subjectdto", new JSONObject().put("code", e.code).put("fullName", s.getString("fullName")).put("unit", s.optString("unit")))
					.put("jfje", money(e.jf)).put("dfje", money(e.df))
					.put("amount", e.qty == null ? JSONObject.NULL : (Object) e.qty.doubleValue())
					.put("unitPrice", e.price == null ? JSONObject.NULL : (Object) e.price.doubleValue()));
			jf = jf.add(e.jf);
			df = df.add(e.df);
		}
		return new JSONObject().put("id", v.id).put("period", v.period).put("number", v.number)
				.put("tzrq", v.src.getString("tzrq")).put("creater_name", v.src.getString("creater_name"))
				.put("groupDto", new JSONObject().put("id", group == null ? JSONObject.NULL : group).put("name", name == null ? JSONObject.NULL : name))
				.put("jfhjje", money(jf)).put("dfhjje", money(df)).put("entrys", entrys);
	}

	/** Debit-positive movement of the subject and its children in [from, to): debit, credit, debit qty, credit qty. */
	private static BigDecimal[] move(Company c, String code, String from, String to, boolean skipClosing) {
		BigDecimal[] m = { ZERO, ZERO, ZERO, ZERO };
		for (Voucher v : c == null ? new ArrayList<Voucher>() : c.vouchers)
			if (v.period.compareTo(from) >= 0 && v.period.compareTo(to) < 0 && !(skipClosing && v.closing))
				for (Entry e : v.entries)
					if (e.code.startsWith(code)) {
						m[0] = m[0].add(e.jf);
						m[1] = m[1].add(e.df);
						if (e.qty != null && e.jf.signum() != 0)
							m[2] = m[2].add(e.qty);
						else if (e.qty != null)
							m[3] = m[3].add(e.qty);
					}
		return m;
	}

	/** Debit-positive balance and quantity of the subject and its children at the start of period p. */
	private static BigDecimal[] bal(Company c, String code, String p) {
		BigDecimal[] b = { ZERO, ZERO };
		if (c == null || p.compareTo(c.start) < 0)
			return b;
		for (Map.Entry<String, BigDecimal> o : c.opening.entrySet())
			if (o.getKey().startsWith(code))
				b[0] = b[0].add(o.getValue());
		for (Map.Entry<String, BigDecimal> o : c.openingQty.entrySet())
			if (o.getKey().startsWith(code))
				b[1] = b[1].add(o.getValue());
		BigDecimal[] m = move(c, code, c.start, p, false);
		b[0] = b[0].add(m[0]).subtract(m[1]);
		b[1] = b[1].add(m[2]).subtract(m[3]);
		return b;
	}

	/** A debit-positive amount on the subject's normal side (and back). Codes outside the chart count as debit. */
	private BigDecimal side(String code, BigDecimal d) {
		JSONObject s = subjects.get(code);
		return s != null && !"1".equals(s.optString("direction")) ? d.negate() : d;
	}

	private String subject(String code) {
		if (!subjects.containsKey(code))
			throw new IllegalArgumentException("unknown subject " + code);
		return code;
	}

	/** The first period of p's year that has books: the company's start period in its first year. */
	private static String yearOpen(Company c, String p) {
		String y0 = p.substring(0, 4) + "-01";
		return c != null && c.start.compareTo(y0) > 0 && c.start.compareTo(p) <= 0 ? c.start : y0;
	}

	/** The first period of p's quarter that has books (the income-tax return is quarterly). */
	private static String quarterOpen(Company c, String p) {
		String q = String.format("%s-%02d", p.substring(0, 4), (Integer.parseInt(p.substring(5, 7)) - 1) / 3 * 3 + 1), y0 = yearOpen(c, p);
		return q.compareTo(y0) > 0 ? q : y0;
	}

	private static String next(String p) {
		int y = Integer.parseInt(p.substring(0, 4)), m = Integer.parseInt(p.substring(5, 7));
		return m == 12 ? String.format("%04d-01", y + 1) : String.format("%04d-%02d", y, m + 1);
	}

	private static BigDecimal dec(JSONObject o, String key) {
		Object x = o.opt(key);
		return x == null || x == JSONObject.NULL ? null : new BigDecimal(x.toString());
	}

	private static double money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static BigDecimal ratio(BigDecimal amount, BigDecimal qty) {
		return qty.signum() == 0 ? ZERO : amount.divide(qty, 6, RoundingMode.HALF_UP);
	}

	/** A quantity or unit price as a numeric string ("0" when none). */
	private static String text(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	private static <T> T json(Job<T> job) {
		try {
			return job.run();
		} catch (JSONException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
