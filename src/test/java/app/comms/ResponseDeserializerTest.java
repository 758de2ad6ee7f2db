/*
 * Checks ResponseDeserializer through a Gson instance registered for ResponseMessage. The server's
 * requestResponse name picks the model class that paramReturned becomes, an error reply or a
 * mismatched parameter gives null, and a push keeps its task and customMessage.
 * AppContext.hasError and errorMessage are static and rewritten by each parse, so every flag
 * assertion reads the state left by the parse just before it.
 */
package app.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.OrderProgress;
import model.OrdersSummary;
import model.StopsList;
import model.TextMessage;
import model.WeekStats;

@RunWith(RobolectricTestRunner.class)
public class ResponseDeserializerTest {
    /**
     * Every fromJson for ResponseMessage goes through ResponseDeserializer.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ResponseMessage.class, new ResponseDeserializer()).create();

    private ResponseMessage parse(String json) {
        return gson.fromJson(json, ResponseMessage.class);
    }

    /**
     * The param is inserted raw, so it can be an object, a quoted text or an array. For example,
     * reply("getStops", "{\"stops\":[]}") gives
     * {"task":"none","messageID":7,"requestResponse":"getStops","paramReturned":{"stops":[]}}.
     */
    private static String reply(String response, String param) {
        return "{\"task\":\"none\",\"messageID\":7,\"requestResponse\":\"" + response
                + "\",\"paramReturned\":" + param + "}";
    }

    @Test
    public void eachReplyGivesTheClassItsCallerReads() {
        ResponseMessage progress = parse(reply("refreshOrder", "{\"jobID\":12,\"client_ride\":true}"));
        assertEquals(7, progress.messageID);
        assertEquals(TaskType.none, progress.task);
        // The JSON field jobID is read as OrderProgress.orderNumber.
        assertEquals(Integer.valueOf(12), ((OrderProgress) progress.paramReturned).orderNumber);

        assertEquals("hello", ((TextMessage) parse(reply("getMessage", "{\"text\":\"hello\"}")).paramReturned).messageText);
        assertEquals(3, ((WeekStats) parse(reply("incomeWeek", "{\"numOrders\":3}")).paramReturned).numOrders);
        assertEquals(2, ((OrdersSummary) parse(reply("incomeOrders", "{\"numOrders\":2}")).paramReturned).numOrders);
        assertTrue(parse(reply("getStops", "{\"stops\":[]}")).paramReturned instanceof StopsList);
        // Because the flag is static, this checks that none of the five successful parses above
        // set it.
        assertFalse(AppContext.hasError);
    }

    @Test
    public void errorsAreFlaggedWithTheServerText() {
        ResponseMessage error = parse(reply("error", "\"No new order in db\""));
        assertEquals(MessageType.error, error.requestResponse);
        assertNull(error.paramReturned);
        assertTrue(AppContext.hasError);
        assertTrue(AppContext.errorMessage.contains("No new order in db"));

        // a plain text where an object is expected is an error, an empty array is not
        ResponseMessage text = parse(reply("getMessage", "\"oops\""));
        assertNull(text.paramReturned);
        assertTrue(AppContext.hasError);
        assertEquals(0, ((model.FreeCarsResponse) parse(reply("getFreeCars", "[]")).paramReturned).freeCars.length);
        assertFalse(AppContext.hasError);
    }

    @Test
    public void aPushCarriesItsTaskAndCustomMessage() {
        // paramReturned is the text "none" here, while customMessage is a JSON object that the
        // message keeps as text.
        ResponseMessage push = parse("{\"task\":\"tNewDriverMessage\",\"messageID\":0,\"requestResponse\":\"none\","
                + "\"paramReturned\":\"none\",\"customMessage\":{\"message_type\":\"order_rating\"}}");
        assertEquals(TaskType.tNewDriverMessage, push.task);
        assertTrue(push.customMessage.contains("order_rating"));
        assertNull(push.paramReturned);
    }
}
