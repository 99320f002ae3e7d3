/*
 * A stand-in for the app's ticket web service (SOAP 1.1 .asmx service plus two JSON files), for
 * runs and tests on this machine. It answers the SOAP methods TicketApi calls at
 * /json/service.asmx, serves /json/android/first_ad_info.json and /json/android/version.json, and
 * serves the pictures, the app download and the payment pages its answers link to. All data and
 * all state (seat holds, bookings, orders, members) live in one JSON tree loaded from
 * /ticketservice/data.json, which data() exposes. Card payments are declined unless
 * setPaymentsEnabled(true) is called.
 */
package ticketservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TicketService {
    private static final String NS = "http://www.eventbooth.example/";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
            + SOAP_NS + "\"><soap:Body>";
    /** Keys whose values are paths in data.json and go out as absolute links. */
    private static final Set<String> LINK_KEYS = new HashSet<String>(Arrays.asList(
            "PICTUREPATH", "picture1", "picture2", "img_link", "new_link", "DOWNURL", "Link"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject data;
    private volatile boolean paymentsEnabled;

    private TicketService(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    public static TicketService start(int port) {
        try {
            JsonObject data = JsonParser.parseString(new String(read("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final TicketService service = new TicketService(server, data);
            server.createContext("/", service::handle);
            server.start();
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    public void setPaymentsEnabled(boolean on) {
        paymentsEnabled = on;
    }

    public static void main(String[] args) throws InterruptedException {
        TicketService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(service.baseUrl());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            if (path.equals("/json/service.asmx")) {
                soap(ex);
            } else if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 404, "text/plain", "not found");
            } else if (path.equals("/json/android/first_ad_info.json")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(abs(data.get("first_ad_info"))));
            } else if (path.equals("/json/android/version.json")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(abs(data.get("version_json"))));
            } else if (path.matches("/img/[a-z0-9]+\\.png")
                    && TicketService.class.getResource("/ticketservice/" + path.substring(5)) != null) {
                send(ex, 200, "image/png", read(path.substring(5)));
            } else if (path.equals("/img/show.ashx") && query != null && query.matches("name=[a-z0-9]+")
                    && TicketService.class.getResource("/ticketservice/" + query.substring(5) + ".png") != null) {
                send(ex, 200, "image/png", read(query.substring(5) + ".png"));
            } else if (path.equals(str(data.getAsJsonObject("getVersion"), "DOWNURL"))) {
                // The download path answers with a one-line text body under the APK content type,
                // not an installable package as a real app download would be.
                send(ex, 200, "application/vnd.android.package-archive", "stand-in apk for ticketapp\n");
            } else if (path.startsWith("/pay/") && find("orders", "OrderNo", path.substring(5)) != null) {
                // Any recorded order number gets a fixed page that names the order and takes no
                // payment, unlike a real payment page.
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Order " + path.substring(5)
                        + "</h1><p>Payment page stand-in.</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", "server error: " + e);
            } catch (IOException ignored) { // the reply was already started, or the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        String method;
        Map<String, String> p = new HashMap<String, String>();
        try {
            if (!ex.getRequestMethod().equals("POST")) {
                throw new IllegalArgumentException("POST a SOAP 1.1 envelope");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
            Element envelope = doc.getDocumentElement();
            if (!"Envelope".equals(envelope.getLocalName()) || !SOAP_NS.equals(envelope.getNamespaceURI())) {
                throw new IllegalArgumentException("not a SOAP 1.1 envelope");
            }
            Element body = element(envelope.getFirstChild());
            while (body != null && !"Body".equals(body.getLocalName())) {
                body = element(body.getNextSibling());
            }
            Element call = body == null ? null : element(body.getFirstChild());
            if (call == null) {
                throw new IllegalArgumentException("no method in the SOAP body");
            }
            method = call.getLocalName().trim();
            if (!("\"" + NS + method + "\"").equals(ex.getRequestHeaders().getFirst("SOAPAction"))) {
                throw new IllegalArgumentException("SOAPAction does not name " + method);
            }
            for (Element e = element(call.getFirstChild()); e != null; e = element(e.getNextSibling())) {
                p.put(e.getLocalName(), e.getTextContent().trim());
            }
        } catch (Exception e) {
            fault(ex, "Malformed request: " + e.getMessage());
            return;
        }
        JsonElement result = call(method, p);
        if (result == null) {
            fault(ex, "Unknown method: " + method);
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", ENVELOPE + "<" + method + "Response xmlns=\"" + NS + "\"><" + method
                + "Result>" + xml(GSON.toJson(abs(result))) + "</" + method + "Result></" + method
                + "Response></soap:Body></soap:Envelope>");
    }

    private void fault(HttpExchange ex, String why) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", ENVELOPE + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + xml(why) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private JsonElement call(String method, Map<String, String> p) {
        switch (method) {
            case "getProType": return data.get("categories").deepCopy();
            case "ShowList": return events(lang(p.get("LangID")), null);
            case "getHotPrograms": return events(lang(p.get("langid")), str(p, "ProType"));
            case "ShowInfo": return showInfo(lang(p.get("LangID")), str(p, "EventCode"));
            case "getPriceType": return priceType(str(p, "EventCode"), num(p.get("ShowNumber")));
            case "TicketPrice": return ticketPrice(lang(p.get("LangID")), str(p, "EventCode"), num(p.get("ShowNumber")));
            case "SeatPlan": return seatPlan(num(p.get("SeatPlan")));
            case "SeatStatus": return seatStatus(num(p.get("ShowNumber")));
            case "CheckSeat": return checkSeat(p);
            case "SeatBookingOrder": return seatBookingOrder(p);
            case "NoSeatBookingOrder": return noSeatBookingOrder(p);
            case "TicketBookingForAndroid": return ticketBookingForAndroid(p);
            case "Login": return login(p);
            case "MemberRegister": return memberRegister(p);
            case "getVersion": return list(data.get("getVersion").deepCopy());
            case "GetAPP_PlayList": return data.get("promos").deepCopy();
            default: return null;
        }
    }

    /** ShowList (hotCategory null: every event, with STATUS) or getHotPrograms ("" for every category). */
    private JsonArray events(String lang, String hotCategory) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject o = obj("EVENTCODE", ev.get("code"), "EVENTNAME", tr(ev.get("name"), lang),
                    "CATEGORY", ev.get("category"), "SHOWDATE", ev.get("showdate"), "PICTUREPATH", ev.get("picture"));
            if (hotCategory == null) {
                o.add("STATUS", ev.get("status"));
                out.add(o);
            } else if (ev.get("hot").getAsBoolean() && (hotCategory.isEmpty() || hotCategory.equals(str(ev, "category")))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonArray showInfo(String lang, String eventCode) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (!str(ev, "code").equals(eventCode)) {
                continue;
            }
            JsonArray shows = new JsonArray();
            for (JsonElement s : ev.getAsJsonArray("shows")) {
                JsonObject show = s.getAsJsonObject();
                StringBuilder price = new StringBuilder();
                for (Map.Entry<String, JsonElement> pr : show.getAsJsonObject("prices").entrySet()) {
                    price.append(price.length() == 0 ? "$" : "/$").append(pr.getValue().getAsString());
                }
                shows.add(obj("NAME", tr(ev.get("name"), lang), "Date", show.get("date"), "TIME", show.get("time"),
                        "STATUS", show.get("status"), "SHOWNUMBER", show.get("no"), "SEATPLANID", show.get("plan"),
                        "PRICE", price, "CHARGES", show.get("charges"),
                        "VENUS", tr(data.getAsJsonObject("venues").get(str(show, "venue")), lang)));
            }
            out.add(obj("EVENTNAME", tr(ev.get("name"), lang), "PICTUREPATH", ev.get("picture"),
                    "DESCRIPTION", tr(ev.get("desc"), lang), "ShowInfo", shows));
        }
        return out;
    }

    private JsonArray priceType(String eventCode, int showNo) {
        JsonArray out = new JsonArray();
        JsonObject[] found = findShow(showNo);
        if (found != null && str(found[0], "code").equals(eventCode)) {
            for (Map.Entry<String, JsonElement> pr : found[1].getAsJsonObject("prices").entrySet()) {
                out.add(obj("PriceType", pr.getKey(), "Price", pr.getValue()));
            }
        }
        return out;
    }

    private JsonArray ticketPrice(String lang, String eventCode, int showNo) {
        JsonArray out = new JsonArray();
        for (JsonElement pt : priceType(eventCode, showNo)) {
            JsonArray names = new JsonArray(), codes = new JsonArray(), values = new JsonArray(), promos = new JsonArray();
            for (JsonElement d : data.getAsJsonArray("discounts")) {
                JsonObject disc = d.getAsJsonObject();
                names.add(tr(disc.get("name"), lang));
                codes.add(str(disc, "code"));
                values.add(disc.get("value"));
                promos.add(str(disc, "promo"));
            }
            out.add(obj("Price", pt.getAsJsonObject().get("Price"), "DiscountType", names, "DisCountCode", codes,
                    "DiscountValue", values, "PromoCode", promos));
        }
        return out;
    }

    private JsonArray seatPlan(int planId) {
        JsonObject plan = data.getAsJsonObject("seatplans").getAsJsonObject(String.valueOf(planId));
        return list(plan == null ? obj("ROWCOUNT", 0, "SIZECOL", 0, "SEATSTATU", "")
                : obj("ROWCOUNT", plan.get("ROWCOUNT"), "SIZECOL", plan.get("SIZECOL"), "SEATSTATU", plan.get("SEATSTATU")));
    }

    private JsonArray seatStatus(int showNo) {
        JsonObject[] found = findShow(showNo);
        JsonObject plan = found == null ? null : planOf(found[1]);
        if (plan == null) {
            return new JsonArray();
        }
        StringBuilder sb = new StringBuilder();
        for (String cell : str(plan, "SEATSTATU").split(",")) {
            String type = seatType(plan, cell);
            sb.append(sb.length() == 0 ? "" : ",")
                    .append(type == null ? "-" : taken(seatId(showNo, cell(cell))) ? "X" : type);
        }
        return list(obj("SEATSTATUS", sb));
    }

    private JsonArray checkSeat(Map<String, String> p) {
        int showNo = num(p.get("ShowNumber"));
        String[] seat = {str(p, "Sector"), str(p, "Row"), str(p, "Seat")};
        String id = seatId(showNo, seat);
        JsonObject[] found = findShow(showNo);
        JsonObject plan = found == null ? null : planOf(found[1]);
        boolean ok = false;
        if (plan != null && str(found[0], "code").equals(str(p, "EventCode"))
                && found[1].get("status").getAsInt() == 1 && !taken(id)) {
            for (String cell : str(plan, "SEATSTATU").split(",")) {
                ok |= seatType(plan, cell) != null && Arrays.equals(cell(cell), seat);
            }
        }
        if (ok) {
            data.getAsJsonArray("holds").add(id);
        }
        return list(obj("SEATID", id, "STATUS", ok ? "Y" : "N"));
    }

    private JsonObject seatBookingOrder(Map<String, String> p) {
        String lang = lang(p.get("LangID"));
        int showNo = num(p.get("ProID"));
        JsonObject[] found = findShow(showNo);
        JsonObject plan = found == null ? null : planOf(found[1]);
        if (plan == null || found[1].get("status").getAsInt() != 1) {
            return reply("0", msg(lang, "此場次不能選座購票", "This show has no seats on sale"), null);
        }
        String[] ids = str(p, "SeatIDs").isEmpty() ? new String[0] : str(p, "SeatIDs").split(",");
        String[] codes = str(p, "Discodes").split(",", -1);
        if (ids.length == 0) {
            return reply("0", msg(lang, "未選座位", "No seats chosen"), null);
        }
        JsonArray holds = data.getAsJsonArray("holds");
        Set<String> seen = new HashSet<String>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            String[] parts = id.split("-");
            String type = parts.length == 4 ? str(plan.getAsJsonObject("zones"), parts[1]) : "";
            JsonElement price = found[1].getAsJsonObject("prices").get(type);
            if (!seen.add(id) || !holds.contains(new JsonPrimitive(id)) || !parts[0].equals(String.valueOf(showNo))
                    || price == null) {
                return reply("0", msg(lang, "座位未被保留: ", "Seat not held: ") + id, null);
            }
            total = total.add(price.getAsBigDecimal())
                    .subtract(discount(i < codes.length ? codes[i].trim() : ""))
                    .add(found[1].get("charges").getAsBigDecimal());
        }
        JsonObject amountError = checkAmount(lang, p.get("Amount"), total);
        if (amountError != null) {
            return amountError;
        }
        for (String id : seen) {
            holds.remove(new JsonPrimitive(id));
            data.getAsJsonArray("booked").add(id);
        }
        JsonObject order = newOrder(obj("Type", "seat", "ProID", showNo, "Amount", new BigDecimal(p.get("Amount").trim()),
                "MemberNo", str(p, "MemberNo"), "SeatIDs", str(p, "SeatIDs"), "Discodes", str(p, "Discodes")));
        return reply("1", msg(lang, "訂單已建立，請付款", "Order placed, please pay"), str(order, "Link"));
    }

    private JsonObject noSeatBookingOrder(Map<String, String> p) {
        String lang = lang(p.get("LangID"));
        int showNo = num(p.get("ProID"));
        int count = num(p.get("OrderNum"));
        JsonObject[] found = findShow(showNo);
        JsonObject show = found == null ? null : found[1];
        if (show == null || show.get("status").getAsInt() != 1 || !show.has("left")
                || !show.getAsJsonObject("prices").has("A")) {
            return reply("0", msg(lang, "此場次不能購票", "This show has no tickets on sale"), null);
        }
        int left = show.get("left").getAsInt();
        if (count < 1 || count > left) {
            return reply("0", msg(lang, "餘票不足，尚餘 ", "Not enough tickets, left: ") + left, null);
        }
        BigDecimal each = show.getAsJsonObject("prices").get("A").getAsBigDecimal()
                .subtract(discount(str(p, "Discode"))).add(show.get("charges").getAsBigDecimal());
        JsonObject amountError = checkAmount(lang, p.get("Amount"), each.multiply(BigDecimal.valueOf(count)));
        if (amountError != null) {
            return amountError;
        }
        show.addProperty("left", left - count);
        JsonObject order = newOrder(obj("Type", "noseat", "ProID", showNo, "Amount", new BigDecimal(p.get("Amount").trim()),
                "MemberNo", str(p, "MomberNo"), "OrderNum", count, "Discode", str(p, "Discode")));
        return reply("1", msg(lang, "訂單已建立，請付款", "Order placed, please pay"), str(order, "Link"));
    }

    /** A billing stand-in: declines while payments are off, and books nothing real. */
    private JsonObject ticketBookingForAndroid(Map<String, String> p) {
        if (!paymentsEnabled) {
            return reply("0", "payment declined (card payments are off in this stand-in)", null);
        }
        JsonObject order = newOrder(obj("Type", "card", "ProID", num(p.get("ProID")), "MemberNo", str(p, "MemberNo"),
                "Rows", str(p, "Rows"), "Seats", str(p, "Seats"), "Sector", str(p, "Sector"), "Discodes", str(p, "Discodes")));
        JsonObject o = reply("1", msg(lang(p.get("LangID")), "付款成功", "Payment accepted"), str(order, "Link"));
        o.addProperty("BookingNo", str(order, "OrderNo"));
        return o;
    }

    private JsonObject login(Map<String, String> p) {
        String lang = lang(p.get("LangID"));
        JsonObject m = find("members", "MemberNo", str(p, "UserID"));
        if (m == null || !str(m, "Password").equals(str(p, "Password"))) {
            return reply("0", msg(lang, "會員編號或密碼錯誤", "Wrong member number or password"), null);
        }
        return obj("Status", "1", "Mesg", msg(lang, "登入成功", "Logged in"), "UserID", m.get("MemberNo"),
                "UserName", m.get("MemberName"), "Email", m.get("Email"), "MobileNo", m.get("MobileNo"));
    }

    private JsonObject memberRegister(Map<String, String> p) {
        String lang = lang(p.get("LangID"));
        String why = null;
        for (String key : new String[] {"MemberNo", "MemberName", "Email", "Password", "MobileNo"}) {
            if (why == null && str(p, key).isEmpty()) {
                why = msg(lang, "欄位不能為空: ", "Field is empty: ") + key;
            }
        }
        if (why == null && !str(p, "Password").equals(str(p, "rePassword"))) {
            why = msg(lang, "兩次密碼不一致", "Passwords differ");
        }
        if (why == null && find("members", "MemberNo", str(p, "MemberNo")) != null) {
            why = msg(lang, "會員編號已被使用", "Member number already taken");
        }
        if (why != null) {
            return obj("Status", "N", "Msg", why);
        }
        data.getAsJsonArray("members").add(obj("MemberNo", str(p, "MemberNo"), "Password", str(p, "Password"),
                "MemberName", str(p, "MemberName"), "Email", str(p, "Email"), "MobileNo", str(p, "MobileNo")));
        return obj("Status", "Y", "Msg", msg(lang, "註冊成功", "Registered"));
    }

    /** Returns {event, show} for a show number, or null. */
    private JsonObject[] findShow(int showNo) {
        for (JsonElement e : data.getAsJsonArray("events")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("shows")) {
                if (s.getAsJsonObject().get("no").getAsInt() == showNo) {
                    return new JsonObject[] {e.getAsJsonObject(), s.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private JsonObject planOf(JsonObject show) {
        return data.getAsJsonObject("seatplans").getAsJsonObject(show.get("plan").getAsString());
    }

    /** The price type of a seat cell, or null for a blank or label cell. */
    private static String seatType(JsonObject plan, String cell) {
        JsonElement type = cell.length() == 7 && !cell.contains("-")
                ? plan.getAsJsonObject("zones").get(cell(cell)[0]) : null;
        return type == null ? null : type.getAsString();
    }

    /** Zone, row and seat label of a 7-character seat cell, as the app's SeatLine reads them. */
    private static String[] cell(String cell) {
        return new String[] {cell.substring(0, 2).trim(), cell.substring(2, 4).trim(), cell.substring(4, 7).trim()};
    }

    /** The SEATID of a seat: show-zone-row-label. */
    private static String seatId(int showNo, String[] seat) {
        return showNo + "-" + String.join("-", seat);
    }

    private boolean taken(String seatId) {
        JsonPrimitive id = new JsonPrimitive(seatId);
        return data.getAsJsonArray("holds").contains(id) || data.getAsJsonArray("booked").contains(id);
    }

    private BigDecimal discount(String code) {
        JsonObject d = find("discounts", "code", code);
        return d == null ? BigDecimal.ZERO : d.get("value").getAsBigDecimal();
    }

    private static JsonObject checkAmount(String lang, String amountText, BigDecimal total) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (Exception e) {
            return reply("0", msg(lang, "金額無效", "Invalid amount"), null);
        }
        if (amount.subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0) {
            return reply("0", msg(lang, "金額不符，應為 ", "Wrong amount, expected ") + total.toPlainString(), null);
        }
        return null;
    }

    /** Gives the order a new OrderNo and a payment-page Link, records it in data and returns it. */
    private JsonObject newOrder(JsonObject order) {
        int no = data.get("next_no").getAsInt();
        data.addProperty("next_no", no + 1);
        order.addProperty("OrderNo", String.valueOf(no));
        order.addProperty("Link", "/pay/" + no);
        data.getAsJsonArray("orders").add(order);
        return order;
    }

    /** The first object in the data array listName whose key equals value, or null. */
    private JsonObject find(String listName, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(listName)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A deep copy in which every path under a LINK_KEYS key becomes baseUrl + path. */
    private JsonElement abs(JsonElement e) {
        e = e.deepCopy();
        absInPlace(e);
        return e;
    }

    private void absInPlace(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::absInPlace);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                JsonElement v = kv.getValue();
                if (LINK_KEYS.contains(kv.getKey()) && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                    kv.setValue(new JsonPrimitive(baseUrl() + v.getAsString()));
                } else {
                    absInPlace(v);
                }
            }
        }
    }

    /** A JSON object from key, value pairs; a value is a JsonElement, a Number, or else its text. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? ((JsonElement) v).deepCopy()
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject reply(String status, String mesg, String link) {
        JsonObject o = obj("Status", status, "Mesg", mesg);
        if (link != null) {
            o.addProperty("Link", link);
        }
        return o;
    }

    private static JsonArray list(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** "EN-US" picks English; anything else Chinese. */
    private static String lang(String langId) {
        return "EN-US".equalsIgnoreCase(langId == null ? "" : langId.trim()) ? "en" : "zh";
    }

    private static String msg(String lang, String zh, String en) {
        return lang.equals("en") ? en : zh;
    }

    /** A plain string, or the lang member of a {"zh", "en"} object. */
    private static String tr(JsonElement e, String lang) {
        return e == null ? "" : e.isJsonObject() ? str(e.getAsJsonObject(), lang) : e.getAsString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** The first element at or after n among its siblings, or null. */
    private static Element element(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The bytes of the resource /ticketservice/NAME. */
    private static byte[] read(String name) throws IOException {
        try (InputStream in = TicketService.class.getResourceAsStream("/ticketservice/" + name)) {
            if (in == null) {
                throw new IOException("missing resource /ticketservice/" + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
