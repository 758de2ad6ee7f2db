/*
 * Turns a server reply JSON object into a ResponseMessage: header fields are copied first, then
 * the requestResponse name picks, by MessageType ordinal, which model class the paramReturned
 * payload is parsed into. Payload problems are not thrown to the caller; they are recorded in the
 * shared AppContext.errorMessage and hasError fields, which parseValue resets before each payload
 * parse. readParamReturned supplies the payload as raw JSON text, and parseValue decides whether
 * that text can be parsed. An error reply skips payload parsing and leaves paramReturned null.
 */
package app.comms;

import android.util.Log;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import model.ClientSettings;
import model.LoginResponse;
import model.PaymentResult;
import model.AssignedOrder;
import model.TypedStatus;
import model.TariffZone;
import model.ElementList;
import model.OrderDetails;
import model.TextMessage;
import model.StatusResponse;
import model.OrderProgress;
import model.StopInfo;
import model.ErrorResponse;
import model.TaxiStand;
import model.LoginFlag;
import model.LogoutFlag;
import model.FreeCarsResponse;
import model.DayStats;
import model.OrdersSummary;
import model.WeekStats;
import model.OrderWrapper;
import model.StopsList;
import model.PlacementElement;
import model2.Car;

public class ResponseDeserializer implements JsonDeserializer<ResponseMessage> {

    /**
     * Parses the text into the given class only when it contains a brace or is exactly the empty
     * array. For example, {"a":1} is parsed, while "busy" sets hasError, stores the quoted text as
     * errorMessage and returns null. The shared error fields are cleared first, so each payload
     * parse starts from a clean state.
     */
    public static <T> T parseValue(Gson deserialize, String readParamReturned, Class<T> classDesired) {
        AppContext.errorMessage="";
        AppContext.hasError=false;

        if (readParamReturned.contains("{") || readParamReturned.equals("[]")) {
            return deserialize.fromJson(readParamReturned, classDesired);
        } else {
            AppContext.hasError=true;
            AppContext.errorMessage=readParamReturned;
            return null;
        }
    }

    /**
     * Returns the payload as its JSON text, so a string payload keeps its quotes and a JSON null
     * becomes "null". A payload that reports an unimplemented function is turned into an
     * exception, which the catch in deserialize records in the error fields. A missing
     * paramReturned makes get return null, and the toString call then throws.
     */
    public String readParamReturned(JsonObject jsonmessage){
        String param=jsonmessage.get("paramReturned").toString();
        if(param.contains("Function") && param.contains("not implemented")){
            throw new RuntimeException(param);
        }else{
            return param;
        }
    }

    @Override
    public ResponseMessage deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext context){
        // A fresh Gson is built for each reply; date fields in payloads are read as yyyy-MM-dd,
        // and map keys may be complex objects.
        Gson deserialize=new GsonBuilder().setDateFormat("yyyy-MM-dd").enableComplexMapKeySerialization().create();
        JsonObject jsonmessage=(JsonObject)jsonelement;
        ResponseMessage message=new ResponseMessage();

        // Quotes are stripped because toString gives JSON text. An unknown task name or a
        // non-numeric messageID throws out of deserialize, because these lines are outside any
        // try.
        message.task= TaskType.valueOf(jsonmessage.get("task").toString().replaceAll("\"",""));
        message.messageID=Integer.parseInt(jsonmessage.get("messageID").toString());

        // These optional fields keep their JSON quotes, since they are stored via toString.
        if(jsonmessage.has("extraMessage"))
            message.extraMessage=jsonmessage.get("extraMessage").toString();

        if(jsonmessage.has("bounceMessage"))
            message.bounceMessage=jsonmessage.get("bounceMessage").toString();

        if(jsonmessage.has("customMessage"))
            message.customMessage=jsonmessage.get("customMessage").toString();

        String requestResponseString=jsonmessage.get("requestResponse").toString().replaceAll("\"","");

        String requestReturnedString;
        // A bounceMessage nested in an object payload overrides the top-level one read above. A
        // missing payload or any failure here is only printed, so parsing continues.
        try {
            JsonElement jsonReturned = jsonmessage.get("paramReturned");

            if (!jsonReturned.isJsonNull() && !jsonReturned.toString().equals("\"none\"")) {
                if(jsonReturned.isJsonObject()) {
                    JsonObject jsonObject= jsonReturned.getAsJsonObject();
                    if(jsonObject.has("bounceMessage")){
                        message.bounceMessage=jsonObject.get("bounceMessage").toString();
                    }
                }
            }
        }catch (Exception e){ e.printStackTrace(); }



        // The raw payload text is appended to whatever errorMessage already holds rather than
        // replacing it.
        if(requestResponseString.compareTo("error")==0){
            requestReturnedString=jsonmessage.get("paramReturned").toString();
            if(requestReturnedString!=null) {
                AppContext.errorMessage+= " "+requestReturnedString;
            }else{
                AppContext.errorMessage="";
            }
            AppContext.hasError=true;
            message.requestResponse= MessageType.error;
            message.paramReturned=null;
        }else{

            // valueOf throws for an unknown name here, before the try, so that exception escapes
            // deserialize.
            message.requestResponse=MessageType.valueOf(requestResponseString);
            message.paramReturned=null;
            // Reordering or inserting MessageType constants shifts the ordinals and silently
            // changes which class each case parses into; ordinals with no case leave paramReturned
            // null.
            try {
                // cases are MessageType ordinals
                switch (message.requestResponse.ordinal()) {
                    case 5:
                        message.paramReturned=parseValue(deserialize, readParamReturned(jsonmessage), ClientSettings.class);
                        break;
                    case 6:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), StopsList.class);
                        break;
                    case 7:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), LoginResponse.class);
                        break;
                    case 13:
                        String readParam=readParamReturned(jsonmessage);
                        // A JSON null payload prints as "null"; in that case the message is
                        // returned at once with paramReturned null.
                        if (!readParam.equals("null")) {
                            message.paramReturned = parseValue(deserialize, readParamReturned(jsonmessage), PaymentResult.class);
                        } else {
                            return message;
                        }
                        break;
                    case 15:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), AssignedOrder.class);
                        break;
                    case 16:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), OrderProgress.class);
                        break;
                    case 21:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), TextMessage.class);
                        break;
                    case 9:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), AssignedOrder.class);
                        break;
                    case 11:
                        // An empty string payload prints as two quote characters. It is treated as
                        // no order details instead of being sent to parseValue, which would flag
                        // it as an error.
                        if (readParamReturned(jsonmessage).isEmpty() || readParamReturned(jsonmessage).equals("\"\"")) {
                            message.paramReturned = null;
                        } else
                            message.paramReturned = parseValue(deserialize, readParamReturned(jsonmessage), OrderDetails.class);
                        break;
                    case 10:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), OrderDetails.class);
                        break;
                    case 26:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), AssignedOrder.class);
                        break;
                    case 27:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), TariffZone.class);
                        break;
                    case 28:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), ElementList.class);
                        break;
                    case 29:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), PlacementElement.class);
                        break;
                    case 31:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), TypedStatus.class);
                        break;
                    case 33:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), StopInfo.class);
                        break;
                    case 32:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), StatusResponse.class);
                        break;
                    case 34:
                        // The raw payload text, quotes included, is wrapped without calling
                        // parseValue, so the error fields are not touched.
                        message.paramReturned = new ErrorResponse(readParamReturned(jsonmessage));
                        break;
                    case 35:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), TaxiStand.class);
                        break;
                    case 36:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), LoginFlag.class);
                        break;
                    case 37:
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), LogoutFlag.class);
                        break;
                    case 40:
                        // If the payload is neither an object nor the empty array, parseValue
                        // returns null and FreeCarsResponse receives null.
                        Car[] cars=parseValue(deserialize,readParamReturned(jsonmessage), Car[].class);
                        message.paramReturned=new FreeCarsResponse(cars);
                        break;
                    case 42:
                        message.paramReturned = null;
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), DayStats.class);
                        break;
                    case 44:
                        message.paramReturned = null;
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), OrdersSummary.class);
                        break;
                    case 43:
                        message.paramReturned= null;
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), WeekStats.class);
                        break;
                    case 45:
                        message.paramReturned= null;
                        message.paramReturned=parseValue(deserialize,readParamReturned(jsonmessage), OrderWrapper.class);
                        break;
                }

            }catch( Exception  e){
                String jsonError="";
                try{
                    jsonError=jsonmessage.toString();
                }catch(Exception e2){
                    e2.printStackTrace();
                }

                Log.e("Commsrc Deserializer",e.getMessage()==null?"null":e.getMessage());
                AppContext.errorMessage+=" "+(e.getMessage()!=null?e.getMessage():"null")+" JSON:"+jsonError;
                AppContext.hasError=true;
            }
        }
        return message;
    }
}
