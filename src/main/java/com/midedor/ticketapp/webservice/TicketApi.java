/*
 * Wraps the ticket service's remote operations as blocking static methods that each return a
 * parsed model object or list. Each SOAP method follows the same path: it builds a request element
 * named after the operation in NAME_SPACE, adds named parameters, wraps it in a SOAP 1.1 envelope,
 * posts it to server() plus SERVICE_PATH with the action header from soapAction, and then hands
 * the reply's text to Gson. Nothing is shared between calls except the two constants, and the base
 * address is read again on every call. Most failures are printed and turned into a default value
 * instead of being thrown, and that default differs by method: an empty list, a blank model
 * object, or null.
 */
package com.midedor.ticketapp.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midedor.kelvin.ticketapp.model.AdConfig;
import com.midedor.kelvin.ticketapp.model.EventInfo;
import com.midedor.kelvin.ticketapp.model.EventItem;
import com.midedor.kelvin.ticketapp.model.SeatStatus;
import com.midedor.kelvin.ticketapp.model.StatusResponse;
import com.midedor.kelvin.ticketapp.model.VersionCheck;
import com.midedor.ticketapp.model.AppUpdateInfo;
import com.midedor.ticketapp.model.BookingResponse;
import com.midedor.ticketapp.model.DiscountInfo;
import com.midedor.ticketapp.model.EventDetail;
import com.midedor.ticketapp.model.EventSummary;
import com.midedor.ticketapp.model.PriceInfo;
import com.midedor.ticketapp.model.SeatMapInfo;
import com.midedor.ticketapp.model.ShowSeatStatus;
import com.midedor.ticketapp.model.TicketTypeInfo;
import com.midedor.ticketapp.model.UserRegisterResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Static helpers for the ticket web service. Most methods send one SOAP 1.1 call to SERVICE_PATH and
 * parse the JSON text in the reply with Gson. Two methods fetch plain JSON files over HTTP
 * instead.
 */
public final class TicketApi {
    /**
     * The service's base address. The system property ticketapp.server replaces it, so that runs
     * and tests can point the app at another machine. It is read on every call.
     */
    private static String server() {
        return System.getProperty("ticketapp.server", "https://www.eventbooth.example");
    }

    /**
     * Appended straight to server() for every SOAP call with no separator added. A base address
     * that ends in "/" therefore produces a doubled slash before "json".
     */
    private static final String SERVICE_PATH = "/json/service.asmx";
    /**
     * Used as the namespace of every request element and, through soapAction, as the start of the
     * SOAPAction header. Its trailing slash is what separates it from the operation name in that
     * header.
     */
    private static final String NAME_SPACE = "http://www.eventbooth.example/";

    /**
     * Fetches the list of program types and sends no parameters. If the call fails, soapResponse
     * stays null, so toString throws inside the second try and the empty list from the first line
     * is returned. Otherwise the method returns whatever Gson builds, which is null if the reply
     * text parses to null.
     */
    public static List<TicketTypeInfo> getProTypes() {
        List<TicketTypeInfo> result = new ArrayList<TicketTypeInfo>();
        String methodName = "getProType";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        // Setting dotNet to true switches ksoap2 to the .NET style of encoding, which matches the
        // .asmx service this class posts to.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        // A new transport is created on every call, so nothing carries over between requests and
        // changes to the server property take effect on the next call.
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;

        try {
            // call sends the envelope and fills it with the parsed reply, and getResponse then
            // reads the first value in the response body. If either throws, the catch prints the
            // error and soapResponse keeps its null.
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass records the full generic type List<TicketTypeInfo>.
            // A plain List.class cannot carry that type, and Gson would then build generic maps
            // instead of TicketTypeInfo elements.
            Type itemsListType = new TypeToken<List<TicketTypeInfo>>() {}.getType();
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the discount entries for one show of an event in the given language. It sends
     * LangID, EventCode and ShowNumber, in that order. A failed call or a failed parse leaves the
     * empty list created on the next line.
     */
    public static List<DiscountInfo> getTicketPrices(String eventCode, int showNumber, String langId) {
        List<DiscountInfo> result = new ArrayList<DiscountInfo>();

        String methodName = "TicketPrice";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "EventCode";
        pi.setValue(eventCode);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ShowNumber";
        // ShowNumber goes out as an int typed Integer, unlike the string properties above it, so
        // it is serialized as a number rather than text.
        pi.setValue(showNumber);
        pi.type = Integer.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;

        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<DiscountInfo>>() {}.getType();
            // A reply that is not a JSON array makes Gson throw. The catch below then keeps the
            // empty list, so callers cannot tell a failure from an event with no discounts.
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same flow as getTicketPrices but with no language parameter. It sends only EventCode and
     * ShowNumber and decodes PriceInfo elements.
     */
    public static List<PriceInfo> getPriceTypes(String eventCode, int showNumber) {
        List<PriceInfo> result = new ArrayList<PriceInfo>();

        String methodName = "getPriceType";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);
        PropertyInfo pi = new PropertyInfo();
        pi.name = "EventCode";
        pi.setValue(eventCode);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ShowNumber";
        pi.setValue(showNumber);
        pi.type = Integer.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;

        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<PriceInfo>>() {}.getType();
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Asks for one event's details. The reply is still decoded as a JSON array, and only element 0
     * is kept.
     */
    public static EventDetail getShowInfo(String eventCode, String langId) {
        EventDetail result = new EventDetail();

        String methodName = "ShowInfo";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);
        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "EventCode";
        pi.setValue(eventCode);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;

        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<EventDetail>>() {}.getType();
            List<EventDetail> list = gson.fromJson(soapResponse.toString(), itemsListType);
            // An empty array makes get(0) throw IndexOutOfBoundsException, and a null list throws
            // NullPointerException. Both are caught, so the blank EventDetail built at the top is
            // returned for an empty reply as well as for a failed call.
            result = list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the event list for a language, sending only LangID. It returns the preallocated
     * empty list whenever the call or the parse fails.
     */
    public static List<EventItem> getShowList(String langId) {
        List<EventItem> result = new ArrayList<EventItem>();

        String methodName = "ShowList";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);
        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;

        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<EventItem>>() {}.getType();
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the featured programs of one program type. The language element is named "langid" in
     * lower case, unlike "LangID" in the other methods. Element names are sent exactly as written
     * here, so that casing must be kept.
     */
    public static List<EventSummary> getHotPrograms(String proType, String langId) {
        List<EventSummary> result = new ArrayList<EventSummary>();
        String methodName = "getHotPrograms";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);
        PropertyInfo pi = new PropertyInfo();
        pi.name = "ProType";
        pi.setValue(proType);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "langid";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<EventSummary>>() {}.getType();
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the latest app version record. Returns null if the call or the parse fails, or the
     * array is empty.
     */
    public static AppUpdateInfo getVersion() {
        // The initial empty list only matters when the call fails: the NullPointerException on the
        // null reply is caught, the list stays empty, and the check at the end turns it into null.
        List<AppUpdateInfo> result = new ArrayList<AppUpdateInfo>();
        String methodName = "getVersion";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<AppUpdateInfo>>() {}.getType();
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three cases reach null: a "[]" reply gives an empty list, a failed call leaves the
        // initial empty list, and a parse that yields null fails the first test. A reply with two
        // records returns only the first one.
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    /**
     * Sends a booking together with payment and delivery fields as fourteen string-typed
     * properties. They are added in a different order from the parameters, so matching by element
     * name, not position, is what links each value to its slot.
     */
    public static BookingResponse bookTicketForAndroid(int proId, String rows, String seats, String sector, String discodes, String memberNo,
                                                       String accountNo, String cvv, String expiredDate, String mobileNo, String langId,
                                                       String address, String post, String postFee) {
        BookingResponse result = new BookingResponse();
        String methodName = "TicketBookingForAndroid";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ProID";
        // proId is an int, but the property is typed String, so it is written as a text element
        // named ProID.
        pi.setValue(proId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Rows";
        pi.setValue(rows);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Address";
        pi.setValue(address);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Post";
        pi.setValue(post);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "PostFee";
        pi.setValue(postFee);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Seats";
        pi.setValue(seats);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Sector";
        pi.setValue(sector);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Discodes";
        pi.setValue(discodes);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "MemberNo";
        pi.setValue(memberNo);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "MobileNo";
        pi.setValue(mobileNo);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "AccountNo";
        pi.setValue(accountNo);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "CVV";
        pi.setValue(cvv);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ExpiredDate";
        pi.setValue(expiredDate);
        pi.type = String.class;
        request.addProperty(pi);

        // The envelope is built only after all fourteen properties are on the request, although
        // bodyOut holds a reference, so adding properties later would still include them.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;

        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<BookingResponse>>() {}.getType();
            // The reply is decoded as a single JSON object, not an array. On any failure the blank
            // BookingResponse created at the top is returned.
            result = gson.fromJson(soapResponse.toString(), BookingResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches the playlist of EventInfo entries and sends no parameters. EventInfo comes from the
     * other model package imported at the top. Failures leave the preallocated empty list.
     */
    public static List<EventInfo> getAppPlayList() {
        List<EventInfo> result = new ArrayList<EventInfo>();
        String methodName = "GetAPP_PlayList";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<EventInfo>>() {}.getType();
            result = gson.fromJson(soapResponse.toString(), itemsListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends LangID, the username as UserID, and Password. It decodes the reply as one
     * UserRegisterResponse object. A failed call or parse returns the blank object created on the
     * next line, so callers must inspect its fields to tell success from failure.
     */
    public static UserRegisterResponse login(String langId, String username, String password) {
        UserRegisterResponse result = new UserRegisterResponse();
        String methodName = "Login";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "UserID";
        pi.setValue(username);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Password";
        pi.setValue(password);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            result = gson.fromJson(soapResponse.toString(), UserRegisterResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Registers a member. Both password fields are sent so the server can compare them.
     */
    public static com.midedor.ticketapp.model.StatusResponse registerMember(String langId, String memberNo, String memberName,
                                                      String mobileNo, String email, String password, String rePassword) {
        // The fully qualified name is needed because the imported simple name StatusResponse
        // refers to the class in the other model package. This method returns the ticketapp.model
        // class of the same simple name.
        com.midedor.ticketapp.model.StatusResponse result = new com.midedor.ticketapp.model.StatusResponse();
        String methodName = "MemberRegister";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "MemberNo";
        pi.setValue(memberNo);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "MemberName";
        pi.setValue(memberName);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Email";
        pi.setValue(email);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Password";
        pi.setValue(password);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "rePassword";
        pi.setValue(rePassword);
        pi.type = String.class;
        request.addProperty(pi);

        // MobileNo is added last even though it is the fourth parameter. Only the element names
        // tie values to the server's fields.
        pi = new PropertyInfo();
        pi.name = "MobileNo";
        pi.setValue(mobileNo);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            result = gson.fromJson(soapResponse.toString(), com.midedor.ticketapp.model.StatusResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Fetches a seat map. The element carrying the seat plan id is named "SeatPlan", the same as
     * the method. The first array element is used, and a blank SeatMapInfo is returned
     * on failure.
     */
    public static SeatMapInfo getSeatPlan(int seatPlanId) {
        SeatMapInfo result = new SeatMapInfo();
        String methodName = "SeatPlan";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "SeatPlan";
        // The id is sent typed Integer, so it is serialized as a number.
        pi.setValue(seatPlanId);
        pi.type = Integer.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<SeatMapInfo>>() {}.getType();
            List<SeatMapInfo> list = gson.fromJson(soapResponse.toString(), itemsListType);
            result = list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks one seat, identified by event, show, sector, row and seat, and returns element 0 of
     * the array reply. Unlike most methods here, no default object is preallocated.
     */
    public static SeatStatus checkSeat(String eventCode, int showNumber, String sector, String row, String seat) {
        String methodName = "CheckSeat";

        SoapObject request = new SoapObject(NAME_SPACE, methodName);
        PropertyInfo pi = new PropertyInfo();
        pi.name = "EventCode";
        pi.setValue(eventCode);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ShowNumber";
        pi.setValue(showNumber);
        pi.type = Integer.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Sector";
        pi.setValue(sector);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Row";
        pi.setValue(row);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Seat";
        pi.setValue(seat);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        // Here the raw reply is held in a variable named result. A failed call leaves it null, and
        // toString then throws inside the next try.
        Object result = null;
        try {
            se.call(soapAction(methodName), envelope);
            result = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<SeatStatus>>() {}.getType();
            List<SeatStatus> list = gson.fromJson(result.toString(), itemsListType);

            // Worked cases: "[{...},{...}]" returns the first status; "[]" returns null; a failed
            // call or a parse to null throws NullPointerException, which is caught, and the final
            // return gives null.
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches seat states for a show by show number only, keeping element 0 of the array reply. A
     * blank ShowSeatStatus is returned on any failure, including an empty array.
     */
    public static ShowSeatStatus getSeatStatus(int showNumber) {
        ShowSeatStatus result = new ShowSeatStatus();
        String methodName = "SeatStatus";

        SoapObject request = new SoapObject(NAME_SPACE, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        // The property is added after bodyOut is already set. This still reaches the server
        // because bodyOut refers to the same request object, and serialization happens only inside
        // call.
        PropertyInfo pi = new PropertyInfo();
        pi.name = "ShowNumber";
        pi.setValue(showNumber);
        pi.type = Integer.class;
        request.addProperty(pi);

        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);
        Object response = null;
        try {
            se.call(soapAction(methodName), envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            Type itemsListType = new TypeToken<List<ShowSeatStatus>>() {}.getType();
            List<ShowSeatStatus> list = gson.fromJson(response.toString(), itemsListType);
            result = list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Places an order for specific seats. showNumber is sent under the element name ProID and
     * typed Integer. The result starts as null and stays null when the call or parse fails. The
     * return type is the imported StatusResponse, not the one registerMember uses.
     */
    public static StatusResponse placeSeatOrder(String langId, int showNumber, String seatIds, String discodes,
                                                float ticketPrice, String memberNo) {
        StatusResponse result = null;
        String methodName = "SeatBookingOrder";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ProID";
        pi.setValue(showNumber);
        pi.type = Integer.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "SeatIDs";
        // seatIds is passed through as one string. Any list format inside it is left to the caller
        // and the server, since this method does not split or check it.
        pi.setValue(seatIds);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "Discodes";
        pi.setValue(discodes);
        pi.type = String.class;
        request.addProperty(pi);

        // The price is sent as text from String.valueOf(float). For example, 150f becomes "150.0"
        // and 12.5f becomes "12.5", but values of 10,000,000 or more switch to exponent form, such
        // as "1.0E7".
        String price = String.valueOf(ticketPrice);
        pi = new PropertyInfo();
        pi.name = "Amount";
        pi.setValue(price);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "MemberNo";
        pi.setValue(memberNo);
        pi.type = String.class;
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            result = gson.fromJson(soapResponse.toString(), StatusResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Places an order for unseated tickets. Returns null on any failure. The method name is used
     * both as the element name and in the action header.
     */
    public static StatusResponse placeNoSeatOrder(String langId, int showNumber, int ticketCount,
                                                  String discode, float ticketPrice, String memberNo) {
        StatusResponse result = null;
        String methodName = "NoSeatBookingOrder";
        SoapObject request = new SoapObject(NAME_SPACE, methodName);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "LangID";
        pi.setValue(langId);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        pi.name = "ProID";
        // The show number fills the ProID element here too, typed Integer, matching
        // placeSeatOrder.
        pi.setValue(showNumber);
        pi.type = Integer.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        // ticketCount is an int declared String, so it goes out as a string element named OrderNum.
        pi.name = "OrderNum";
        pi.setValue(ticketCount);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        // This element is the singular "Discode" and carries one code, whereas the seated order
        // sends "Discodes".
        pi.name = "Discode";
        pi.setValue(discode);
        pi.type = String.class;
        request.addProperty(pi);

        // Same float-to-text conversion as placeSeatOrder, so 99.5f is sent as "99.5".
        String price = String.valueOf(ticketPrice);
        pi = new PropertyInfo();
        pi.name = "Amount";
        pi.setValue(price);
        pi.type = String.class;
        request.addProperty(pi);

        pi = new PropertyInfo();
        // The element is named "MomberNo" as written, not the "MemberNo" sent by placeSeatOrder.
        // Element names go out exactly as spelled.
        pi.name = "MomberNo";
        pi.setValue(memberNo);
        pi.type = String.class;
        request.addProperty(pi);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        HttpTransportSE se = new HttpTransportSE(server() + SERVICE_PATH);

        Object soapResponse = null;
        try {
            se.call(soapAction(methodName), envelope);
            soapResponse = envelope.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            // Decoded as a single object. A failed call makes toString throw, which is caught, so
            // result keeps its initial null.
            result = gson.fromJson(soapResponse.toString(), StatusResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Downloads the launch advertisement configuration; null on any failure or non-200 response.
    public static AdConfig getFirstAdInfo() {
        // The 64 KiB buffer sets the chunk size only, not a limit on the body. The read loop keeps
        // appending chunks until read returns -1.
        byte[] buffer = new byte[65536];
        URL url = null;
        try {
            url = new URL(server() + "/json/android/first_ad_info.json");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // With a well-formed address this check does not trigger, but it keeps the method returning
        // null rather than throwing.
        if (url == null) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            // openConnection does not contact the server yet. The request is actually sent when
            // getResponseCode is called below.
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (connection == null) {
            return null;
        }

        try {
            // Enables reading the response body, which is already the default for
            // HttpURLConnection.
            connection.setDoInput(true);
            // Any status other than 200, such as 304 or 404, returns null. The outer finally still
            // runs, so the connection is disconnected on this path too.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                BufferedInputStream in = new BufferedInputStream(inputStream);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The whole body is decoded only after every chunk has been collected. This way a
                // multi-byte UTF-8 character split across two reads is still decoded correctly.
                String json = out.toString("UTF-8");
                // Gson reports malformed JSON with JsonSyntaxException, which is unchecked. It is
                // not caught by the IOException clause below, so it reaches the caller after both
                // finally blocks have run.
                return new Gson().fromJson(json, AdConfig.class);
            } finally {
                // The inner finally closes the stream before the outer finally disconnects. The
                // stream is closed whether the read loop finishes or throws.
                inputStream.close();
            }
        } catch (IOException e) {
            // Covers failures from getResponseCode, getInputStream, the reads, and the UTF-8
            // decode, which declares UnsupportedEncodingException even though UTF-8 is always
            // available.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit from the try block, including the early return for a non-200
            // status and the successful return.
            connection.disconnect();
        }
    }

    // Downloads the published app version file; null on any failure or non-200 response.
    public static VersionCheck getVersionCheck() {
        // Same structure as getFirstAdInfo, but it reads version.json and decodes a VersionCheck.
        // This is a separate source from the SOAP-based getVersion.
        byte[] buffer = new byte[65536];
        URL url = null;
        try {
            // The constant path is appended to server(), so a malformed system property value is
            // the only way this constructor can throw.
            url = new URL(server() + "/json/android/version.json");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (connection == null) {
            return null;
        }

        try {
            connection.setDoInput(true);
            // A non-200 status returns null before any body is read. The outer finally still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                BufferedInputStream in = new BufferedInputStream(inputStream);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Decoded only after all bytes are in, so characters split between 64 KiB chunks
                // are not broken.
                String json = out.toString("UTF-8");
                return new Gson().fromJson(json, VersionCheck.class);
            } finally {
                // Closes the stream on every exit from the inner try, before the outer finally
                // disconnects.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Builds the SOAPAction header by plain concatenation: for "ShowList" it gives NAME_SPACE
     * followed directly by "ShowList", relying on the namespace's trailing slash as the separator.
     */
    private static String soapAction(String methodName) {
        return NAME_SPACE + methodName;
    }
}
