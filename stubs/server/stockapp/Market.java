/*
 * Loads one JSON document into lists of sectors, securities, funds and display records, using
 * defaults for missing fields and reading unparsable numbers as 0. Every date-dependent figure
 * lives in a Day. today() rebuilds the Day under the Market lock whenever the date changes, taking
 * that date from the stockapp.today system property or else the clock, so a Day already fetched
 * keeps its figures fixed. A Day lays out a calendar of weekdays from EPOCH to today. It then
 * walks each security and the benchmark as a log-price pulled toward a growth trend, with shocks
 * seeded by ticker, id and date, so the same date always yields the same closes. From those closes
 * it sums fund values from the latest report's shares, builds the index from weighted closes
 * scaled to the last close, and fixes twelve quarter ends. Performance figures compare the last
 * value with the value on or before a past date, and the Json-building methods assemble the maps
 * the endpoints send.
 */
package stockapp;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in data server (see StockAppServer). Reads data.json and derives everything
 * the endpoints answer: daily closes per security (a deterministic walk fixed per calendar date,
 * running up to today), fund values and daily performance (from the latest report's shares),
 * quarterly reports and holding histories, and the JSON shapes the app parses.
 */
public class Market {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** First day of the generated calendar; requests reach back at most five years. */
    static final LocalDate EPOCH = LocalDate.of(2015, 1, 5);

    // ------------------------------------------------------------------ data file

    static class Sector {
        int id;
        String name;
        String color;
    }

    static class Sec {
        int id;
        String ticker;
        String name;
        String exchange;
        String cusip;
        int sectorId;
        int industry;
        double sharesOut;
        double dividendYield;
        String pe;
        double seedPrice;
        double growth;
        double volatility;
        double avgVolume;
        String summary;
        Map<String, Object> index;
        boolean yahooOnly;
    }

    static class Holding {
        int securityId;
        long[] shares;
        double average;
        double averageSell;

        long latest() {
            return shares[shares.length - 1];
        }

        /** Shares k quarters before the latest report (0 before the history starts). */
        long quartersBack(int k) {
            int i = shares.length - 1 - k;
            return i >= 0 ? shares[i] : 0;
        }
    }

    static class FundData {
        int id;
        String name;
        String managerName;
        String managerLastName;
        String description;
        String ranking;
        int networth;
        int lastReportId;
        String bio;
        List<Holding> holdings = new ArrayList<Holding>();
    }

    final String host;
    final LocalDate anchor;
    final List<Sector> sectors = new ArrayList<Sector>();
    final List<Sec> securities = new ArrayList<Sec>();
    final List<FundData> funds = new ArrayList<FundData>();
    /** The index as a fund (id 999): name and description; its values come from the index weights. */
    final Map<String, Object> ralvimexIndex;
    /** The S&P 500 (id 12): a price walk like a security's, listed with the funds, not as a security. */
    final Sec benchmark = new Sec();
    final List<Map<String, Object>> news;
    final List<Map<String, Object>> homeCards;
    final List<Map<String, Object>> securityCards;
    final List<Map<String, Object>> transactions;
    final List<Map<String, Object>> stocksOfTheDay;

    private Day day;

    public Market(String jsonText) {
        Map<String, Object> root = Json.asMap(Json.parse(jsonText));
        host = str(root.get("host"), "stockapp.example");
        anchor = LocalDate.parse(str(root.get("anchor_date"), "2024-01-02"));
        for (Object o : Json.asList(root.get("sectors"))) {
            Map<String, Object> m = Json.asMap(o);
            Sector s = new Sector();
            s.id = num(m.get("id")).intValue();
            s.name = str(m.get("name"), "");
            s.color = str(m.get("color"), "#888888");
            sectors.add(s);
        }
        for (Object o : Json.asList(root.get("securities"))) {
            Map<String, Object> m = Json.asMap(o);
            Sec s = new Sec();
            s.id = num(m.get("id")).intValue();
            s.ticker = str(m.get("ticker"), "");
            s.name = str(m.get("name"), s.ticker);
            s.exchange = str(m.get("stock_exchange"), "NYSE");
            s.cusip = str(m.get("cusip_number"), "");
            s.sectorId = num(m.get("sector_id")).intValue();
            s.industry = num(m.get("industry")).intValue();
            s.sharesOut = num(m.get("shares_outstanding")).doubleValue();
            s.dividendYield = num(m.get("dividend_yield")).doubleValue();
            s.pe = str(m.get("pe"), "N/A");
            s.seedPrice = num(m.get("seed_price")).doubleValue();
            s.growth = num(m.get("growth")).doubleValue();
            s.volatility = num(m.get("volatility")).doubleValue();
            s.avgVolume = num(m.get("avg_volume")).doubleValue();
            s.summary = str(m.get("summary"), "");
            s.index = m.get("index") instanceof Map ? Json.asMap(m.get("index")) : null;
            s.yahooOnly = Boolean.TRUE.equals(m.get("yahoo_only"));
            securities.add(s);
        }
        for (Object o : Json.asList(root.get("funds"))) {
            Map<String, Object> m = Json.asMap(o);
            FundData f = new FundData();
            f.id = num(m.get("id")).intValue();
            f.name = str(m.get("name"), "");
            f.managerName = str(m.get("manager_name"), "");
            f.managerLastName = str(m.get("manager_last_name"), "");
            f.description = str(m.get("manager_description"), "");
            f.ranking = str(m.get("manager_forbes_ranking"), "");
            f.networth = num(m.get("manager_networth")).intValue();
            f.lastReportId = num(m.get("last_report_id")).intValue();
            f.bio = str(m.get("bio"), "");
            for (Object h : Json.asList(m.get("holdings"))) {
                Map<String, Object> hm = Json.asMap(h);
                Holding hold = new Holding();
                hold.securityId = num(hm.get("security_id")).intValue();
                List<Object> sh = Json.asList(hm.get("shares"));
                hold.shares = new long[sh.size()];
                for (int i = 0; i < sh.size(); i++) {
                    hold.shares[i] = num(sh.get(i)).longValue();
                }
                hold.average = num(hm.get("average")).doubleValue();
                hold.averageSell = num(hm.get("average_sell")).doubleValue();
                f.holdings.add(hold);
            }
            funds.add(f);
        }
        ralvimexIndex = Json.asMap(root.get("ralvimex_index"));
        Map<String, Object> b = Json.asMap(root.get("benchmark"));
        benchmark.id = num(b.get("id")).intValue();
        benchmark.ticker = str(b.get("ticker"), "");
        benchmark.name = str(b.get("name"), "");
        benchmark.summary = str(b.get("description"), "");
        benchmark.seedPrice = num(b.get("seed_price")).doubleValue();
        benchmark.growth = num(b.get("growth")).doubleValue();
        benchmark.volatility = num(b.get("volatility")).doubleValue();
        news = maps(root.get("news"));
        homeCards = maps(root.get("home_cards"));
        securityCards = maps(root.get("security_cards"));
        transactions = maps(root.get("transactions"));
        stocksOfTheDay = maps(root.get("stocks_of_the_day"));
    }

    private static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object e : Json.asList(o)) {
            list.add(Json.asMap(e));
        }
        return list;
    }

    static String str(Object o, String def) {
        return o == null ? def : o.toString();
    }

    static Number num(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof String) {
            try {
                return Double.valueOf((String) o);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ lookups

    Sec security(int id) {
        for (Sec s : securities) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Sec securityByTicker(String ticker) {
        if (ticker == null) {
            return null;
        }
        for (Sec s : securities) {
            if (s.ticker.equalsIgnoreCase(ticker.trim())) {
                return s;
            }
        }
        return null;
    }

    /** A numeric key is a security id, anything else a ticker. */
    Sec securityByKey(String key) {
        if (key == null) {
            return null;
        }
        try {
            return security(Integer.parseInt(key.trim()));
        } catch (NumberFormatException e) {
            return securityByTicker(key);
        }
    }

    FundData fund(int id) {
        for (FundData f : funds) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    FundData fundByReport(int reportId) {
        for (FundData f : funds) {
            if (f.lastReportId == reportId) {
                return f;
            }
        }
        return null;
    }

    Sector sector(int id) {
        for (Sector s : sectors) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    Holding holding(FundData f, int securityId) {
        for (Holding h : f.holdings) {
            if (h.securityId == securityId) {
                return h;
            }
        }
        return null;
    }

    /** Holdings of the latest report (shares > 0). */
    List<Holding> current(FundData f) {
        List<Holding> list = new ArrayList<Holding>();
        for (Holding h : f.holdings) {
            if (h.latest() > 0) {
                list.add(h);
            }
        }
        return list;
    }

    List<FundData> holders(int securityId) {
        List<FundData> list = new ArrayList<FundData>();
        for (FundData f : funds) {
            Holding h = holding(f, securityId);
            if (h != null && h.latest() > 0) {
                list.add(f);
            }
        }
        return list;
    }

    String url(String scheme, String path) {
        return scheme + "://" + host + path;
    }

    // ------------------------------------------------------------------ the day's figures

    /** Everything that depends on today's date, rebuilt when the date changes. */
    public synchronized Day today() {
        // The stockapp.today setting (yyyy-MM-dd) serves the market as it stood on that day.
        LocalDate now = LocalDate.parse(System.getProperty("stockapp.today", LocalDate.now().toString()));
        if (day == null || !day.today.equals(now)) {
            day = new Day(now);
        }
        return day;
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return z ^ (z >>> 31);
    }

    static double uniform(long seed, long epochDay, int k) {
        long z = mix(seed * 0x9E3779B97F4A7C15L + epochDay * 0xD1B54A32D192ED03L + k * 0x632BE59BD9B4E019L);
        return ((z >>> 11) + 0.5) * 0x1.0p-53;
    }

    static double gauss(long seed, long epochDay) {
        double u1 = uniform(seed, epochDay, 1);
        double u2 = uniform(seed, epochDay, 2);
        return Math.sqrt(-2 * Math.log(u1)) * Math.cos(2 * Math.PI * u2);
    }

    static double round2(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    static double round4(double d) {
        return Math.round(d * 10000.0) / 10000.0;
    }

    static String f2(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** "12.3B" / "845.0M" / "12.0K": the suffixes the app strips (never T). */
    static String compact(double d) {
        if (d >= 1e9) {
            return String.format(Locale.US, "%.1fB", d / 1e9);
        }
        if (d >= 1e6) {
            return String.format(Locale.US, "%.1fM", d / 1e6);
        }
        if (d >= 1e3) {
            return String.format(Locale.US, "%.1fK", d / 1e3);
        }
        return String.format(Locale.US, "%.0f", d);
    }

    static String grouped(long n) {
        return String.format(Locale.US, "%,d", n);
    }

    static Double peValue(String pe) {
        try {
            return Double.valueOf(pe);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public class Day {
        final LocalDate today;
        final LocalDateTime built = LocalDateTime.now().withNano(0);
        /** Weekdays from EPOCH, plus today whatever weekday it is. */
        final List<LocalDate> calendar = new ArrayList<LocalDate>();
        final Map<Integer, double[]> closes = new LinkedHashMap<Integer, double[]>();
        final Map<Integer, long[]> volumes = new LinkedHashMap<Integer, long[]>();
        /** Fund value per calendar day, from the latest report's shares; also the index's and the benchmark's. */
        final Map<Integer, double[]> fundValues = new LinkedHashMap<Integer, double[]>();
        /** Quarter ends of the reports: [0] is the latest report, [k] k quarters earlier. */
        final LocalDate[] quarterEnds = new LocalDate[12];

        Day(LocalDate today) {
            this.today = today;
            for (LocalDate d = EPOCH; !d.isAfter(today); d = d.plusDays(1)) {
                if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY
                        || d.equals(today)) {
                    calendar.add(d);
                }
            }
            long marketSeed = 0x5EEDL;
            List<Sec> walked = new ArrayList<Sec>(securities);
            walked.add(benchmark);
            for (Sec s : walked) {
                long seed = s.ticker.hashCode() * 1000003L + s.id;
                double[] c = new double[calendar.size()];
                long[] v = new long[calendar.size()];
                double theta = 0.01;
                double x = mu(s, calendar.get(0));
                for (int i = 0; i < c.length; i++) {
                    LocalDate d = calendar.get(i);
                    long e = d.toEpochDay();
                    if (i > 0) {
                        double shock = 0.6 * gauss(marketSeed, e) + 0.8 * gauss(seed, e);
                        x = x + theta * (mu(s, d) - x) + s.volatility * shock;
                    }
                    c[i] = Math.max(0.5, round2(Math.exp(x)));
                    v[i] = (long) (s.avgVolume * (0.6 + 0.8 * uniform(seed, e, 3)));
                }
                closes.put(s.id, c);
                volumes.put(s.id, v);
            }
            for (FundData f : funds) {
                double[] val = new double[calendar.size()];
                for (Holding h : current(f)) {
                    double[] c = closes.get(h.securityId);
                    if (c == null) {
                        continue;
                    }
                    for (int i = 0; i < val.length; i++) {
                        val[i] += h.latest() * c[i];
                    }
                }
                fundValues.put(f.id, val);
            }
            double[] index = new double[calendar.size()];
            for (Sec s : securities) {
                if (s.index != null) {
                    double[] c = closes.get(s.id);
                    for (int i = 0; i < index.length; i++) {
                        index[i] += num(s.index.get("percentage")).doubleValue() * c[i] / c[c.length - 1];
                    }
                }
            }
            fundValues.put(num(ralvimexIndex.get("id")).intValue(), index);
            fundValues.put(benchmark.id, closes.get(benchmark.id));
            YearMonth ym = YearMonth.from(today.minusDays(45));
            while (ym.getMonthValue() % 3 != 0 || ym.atEndOfMonth().isAfter(today.minusDays(45))) {
                ym = ym.minusMonths(1);
            }
            for (int k = 0; k < quarterEnds.length; k++) {
                quarterEnds[k] = ym.minusMonths(3L * k).atEndOfMonth();
            }
        }

        private double mu(Sec s, LocalDate d) {
            return Math.log(s.seedPrice) + s.growth * ChronoUnit.DAYS.between(anchor, d) / 365.25;
        }

        int last() {
            return calendar.size() - 1;
        }

        /** Index of the last calendar day on or before d (0 if before the calendar). */
        int indexOnOrBefore(LocalDate d) {
            int i = Collections.binarySearch(calendar, d);
            if (i >= 0) {
                return i;
            }
            int ins = -i - 1;
            return Math.max(0, ins - 1);
        }

        /** First calendar index on or after d. */
        int indexOnOrAfter(LocalDate d) {
            int i = Collections.binarySearch(calendar, d);
            return i >= 0 ? i : -i - 1;
        }

        LocalDate tradingDay(LocalDate d) {
            return calendar.get(indexOnOrBefore(d));
        }

        LocalDate daysAgo(Object daysAgo) {
            return tradingDay(today.minusDays(num(daysAgo).longValue()));
        }

        LocalDate reportDate() {
            return tradingDay(quarterEnds[0]);
        }

        double price(Sec s) {
            return closes.get(s.id)[last()];
        }

        double previousClose(Sec s) {
            double[] c = closes.get(s.id);
            return c[Math.max(0, last() - 1)];
        }

        double closeOn(Sec s, LocalDate d) {
            return closes.get(s.id)[indexOnOrBefore(d)];
        }

        double change(Sec s) {
            return round2(price(s) - previousClose(s));
        }

        double changePct(Sec s) {
            return round4((price(s) / previousClose(s) - 1) * 100);
        }

        double perfSince(double[] series, LocalDate from) {
            double base = series[indexOnOrBefore(from)];
            return base == 0 ? 0 : round4((series[last()] / base - 1) * 100);
        }

        LocalDate yearStart() {
            return LocalDate.of(today.getYear() - 1, 12, 31);
        }

        double weekly(double[] s) {
            return perfSince(s, today.minusDays(7));
        }

        double monthly(double[] s) {
            return perfSince(s, today.minusDays(30));
        }

        double yearly(double[] s) {
            return perfSince(s, today.minusDays(365));
        }

        double ytd(double[] s) {
            return perfSince(s, yearStart());
        }

        double sinceReport(double[] s) {
            return perfSince(s, reportDate());
        }

        double daily(double[] s) {
            double prev = s[Math.max(0, last() - 1)];
            return prev == 0 ? 0 : round4((s[last()] / prev - 1) * 100);
        }

        double maxVariation30(Sec s) {
            double[] c = closes.get(s.id);
            int from = indexOnOrBefore(today.minusDays(30));
            double max = 0;
            double min = Double.MAX_VALUE;
            for (int i = from; i <= last(); i++) {
                max = Math.max(max, c[i]);
                min = Math.min(min, c[i]);
            }
            return round4((max / min - 1) * 100);
        }

        double marketCap(Sec s) {
            return s.sharesOut * price(s);
        }

        double high(Sec s) {
            return round2(Math.max(price(s), previousClose(s)) * (1 + 0.004 + 0.006 * uniform(s.id, today.toEpochDay(), 5)));
        }

        double low(Sec s) {
            return round2(Math.min(price(s), previousClose(s)) * (1 - 0.004 - 0.006 * uniform(s.id, today.toEpochDay(), 6)));
        }

        long volume(Sec s) {
            return volumes.get(s.id)[last()];
        }

        String now() {
            return built.format(ISO);
        }

        String stamp() {
            return built.format(STAMP);
        }

        // -------------------------------------------------------------- funds

        double fundValue(FundData f) {
            return fundValues.get(f.id)[last()];
        }

        /** Value of the latest report's holdings at the report date. */
        double reportTotal(FundData f) {
            double total = 0;
            for (Holding h : current(f)) {
                Sec s = security(h.securityId);
                if (s != null) {
                    total += h.latest() * closeOn(s, reportDate());
                }
            }
            return total;
        }

        double weight(FundData f, Holding h) {
            Sec s = security(h.securityId);
            double total = reportTotal(f);
            return s == null || total == 0 ? 0 : round4(h.latest() * closeOn(s, reportDate()) / total * 100);
        }

        /** 1-based rank of the holding by weight in the fund. */
        int rank(FundData f, Holding h) {
            int r = 1;
            double w = weight(f, h);
            for (Holding o : current(f)) {
                if (o != h && weight(f, o) > w) {
                    r++;
                }
            }
            return r;
        }

        /** Consecutive reports, back from the latest, that hold the security. */
        int periods(Holding h) {
            int n = 0;
            while (n < h.shares.length && h.quartersBack(n) > 0) {
                n++;
            }
            return n;
        }

        double activity(Holding h) {
            long now = h.latest();
            long prev = h.quartersBack(1);
            if (prev == 0) {
                return now > 0 ? 100.0 : 0.0;
            }
            return round4((now - prev) * 100.0 / prev);
        }

        Map<String, Object> fundJson(FundData f) {
            double[] v = fundValues.get(f.id);
            double ytd = ytd(v);
            Map<String, Object> m = Json.obj(
                    "id", f.id,
                    "name", f.name,
                    "manager_name", f.managerName,
                    "manager_last_name", f.managerLastName,
                    "manager_description", f.description,
                    "manager_forbes_ranking", f.ranking,
                    "manager_networth", f.networth,
                    "thumbnail", url("http", "/static/funds/" + f.id + ".png"),
                    "absolute_url", url("https", "/funds/" + f.id + "/"),
                    "fund_url", url("https", "/funds/" + f.id + "/"),
                    "last_report_id", f.lastReportId,
                    "value", (long) fundValue(f),
                    "daily_performance", daily(v),
                    "weekly_performance", weekly(v),
                    "monthly_performance", monthly(v),
                    "yearly_performance", yearly(v),
                    "ytd_performance", ytd,
                    "ytd", ytd,
                    "ytd_static", ytd,
                    "ytd_updated_at", now(),
                    "since_last_reported_performance", sinceReport(v),
                    "updated_at", now());
            return m;
        }

        /** The index or the benchmark in a fund list: the keys the app reads, no report. */
        Map<String, Object> seriesJson(int id, String name, String description) {
            double[] v = fundValues.get(id);
            return Json.obj(
                    "id", id,
                    "name", name,
                    "manager_name", name,
                    "manager_description", description,
                    "manager_networth", 0,
                    "thumbnail", url("http", "/static/funds/" + id + ".png"),
                    "absolute_url", url("https", "/"),
                    "daily_performance", daily(v),
                    "weekly_performance", weekly(v),
                    "monthly_performance", monthly(v),
                    "yearly_performance", yearly(v),
                    "ytd_performance", ytd(v),
                    "ytd", ytd(v),
                    "ytd_updated_at", now(),
                    "since_last_reported_performance", sinceReport(v),
                    "updated_at", now());
        }

        // -------------------------------------------------------------- securities

        /** Every security key any screen reads (all type-compatible with the app's Security). */
        Map<String, Object> secJson(Sec s) {
            double[] c = closes.get(s.id);
            Sector sector = sector(s.sectorId);
            return Json.obj(
                    "id", s.id,
                    "ticker", s.ticker,
                    "name", s.name,
                    "stock_exchange", s.exchange,
                    "cusip_number", s.cusip,
                    "sector", s.sectorId,
                    "sector_name", sector == null ? "" : sector.name,
                    "industry", s.industry,
                    "cap", compact(marketCap(s)),
                    "int_cap", round2(marketCap(s)),
                    "pe", s.pe,
                    "dividend_yield", s.dividendYield,
                    "shares_outstanding", s.sharesOut,
                    "previous_close", f2(previousClose(s)),
                    "today_price", price(s),
                    "today_price_static", price(s),
                    "today_percentage", changePct(s),
                    "today_activity", change(s),
                    "change", change(s),
                    "high", f2(high(s)),
                    "low", f2(low(s)),
                    "max_variation_30_days", maxVariation30(s),
                    "weekly_performance", weekly(c),
                    "monthly_performance", monthly(c),
                    "yearly_performance", yearly(c),
                    "ytd_performance", ytd(c),
                    "since_last_reported_performance", sinceReport(c),
                    "updated_at", now(),
                    "today_price_updated_at", now(),
                    "today_percentage_updated_at", now());
        }

        /** Last ~90 days of closes, ascending. */
        List<Object> prices3m(Sec s) {
            List<Object> list = new ArrayList<Object>();
            double[] c = closes.get(s.id);
            for (int i = indexOnOrAfter(today.minusDays(90)); i <= last(); i++) {
                list.add(Json.obj("date", calendar.get(i).format(DAY), "adj_close_price", c[i]));
            }
            return list;
        }

        /** Share of a sector in the value all funds hold today, e.g. 23.4. */
        double sectorWeight(int sectorId) {
            double all = 0;
            double part = 0;
            for (FundData f : funds) {
                for (Holding h : current(f)) {
                    Sec s = security(h.securityId);
                    if (s == null) {
                        continue;
                    }
                    double v = h.latest() * price(s);
                    all += v;
                    if (s.sectorId == sectorId) {
                        part += v;
                    }
                }
            }
            return all == 0 ? 0 : round2(part / all * 100);
        }

        /** Fills {manager} {fund} {ticker} {name} {shares} {fund_shares} {price} {yield} {pe} {holders}. */
        String text(String template, Sec s, FundData f, Long shares, Double price) {
            String t = template == null ? "" : template;
            if (s != null) {
                t = t.replace("{ticker}", s.ticker).replace("{name}", s.name)
                        .replace("{yield}", f2(s.dividendYield)).replace("{pe}", s.pe)
                        .replace("{holders}", String.valueOf(holders(s.id).size()));
                if (f != null) {
                    Holding h = holding(f, s.id);
                    t = t.replace("{fund_shares}", grouped(h == null ? 0 : h.latest()));
                }
            }
            if (f != null) {
                t = t.replace("{manager}", f.managerName).replace("{fund}", f.name);
            }
            if (shares != null) {
                t = t.replace("{shares}", grouped(shares));
            }
            if (price != null) {
                t = t.replace("{price}", "$" + f2(price));
            }
            return t;
        }

        /** Holders, best-weighted first. */
        List<Object[]> holdingPairs() {
            List<Object[]> pairs = new ArrayList<Object[]>();
            for (FundData f : funds) {
                for (Holding h : current(f)) {
                    if (security(h.securityId) != null) {
                        pairs.add(new Object[]{f, h});
                    }
                }
            }
            return pairs;
        }

        List<Sec> listed() {
            List<Sec> list = new ArrayList<Sec>();
            for (Sec s : securities) {
                if (!s.yahooOnly) {
                    list.add(s);
                }
            }
            return list;
        }

        List<Sec> byChange(boolean descending) {
            List<Sec> list = listed();
            Collections.sort(list, new Comparator<Sec>() {
                public int compare(Sec a, Sec b) {
                    return Double.compare(changePct(a), changePct(b));
                }
            });
            if (descending) {
                Collections.reverse(list);
            }
            return list;
        }
    }
}
