/*
 * Shows a client's rating of an order. The JSON given to the constructor is parsed with Gson into
 * an OrderMessage and must be an order_rating message. Its number, stars, comment, address and
 * optional pickup time then appear in a star popup and are logged as an event.
 */
package app.driver.task;

import android.app.Activity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.comms.ResponseDeserializer;
import app.comms.TaskType;
import app.driver.AppLogger;
import app.driver.PopupTask;
import model.OrderMessage;

public class RatingMessageTask extends PopupTask<String, String, Boolean>
{
  String messageJson;


  public RatingMessageTask( Activity activity, TaskType tag, String msg, String message)
  {
    super(activity, tag, msg, TaskSource.fromCore);
    this.messageJson = message;
  }


  @Override
  protected Boolean runTask(String... args) throws Exception
  {

    OrderMessage message = ResponseDeserializer.parseValue(new com.google.gson.GsonBuilder().enableComplexMapKeySerialization().create(), messageJson, OrderMessage.class);
    // Any other message type ends the task with an exception naming that type.
    if (!message.messageType.equals("order_rating"))
      throw new Exception("Nieprawidłowy typ komunikatu " + message.messageType);

    int rate = message.orderClientInfo.rating.rate;
    String comment = message.orderClientInfo.rating.comment;
    // A missing comment becomes empty text, so neither the popup nor the logged %s shows null.
    if (comment == null)
      comment = "";
    int orderNumber = message.orderClientInfo.orderNumber;
    String address = message.orderClientInfo.clientAddress.ToText(false);

    DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    String clientT = "";
    if (message.orderClientInfo.clientTime!= null) {
      // clientTime is in seconds; multiplying by 1000L gives epoch milliseconds, which are
      // formatted as HH:mm:ss in the device time zone. When it is absent, no pickup line is added.
      clientT = "\nGodzina podebrania: " + timeFormat.format(new Date(message.orderClientInfo.clientTime * 1000L));
    }
    else {

    }

    // Three stars or fewer open the long popup; four or more open the short one.
    if (message.orderClientInfo.rating.rate <= 3)
      showStarsPopupLong(String.valueOf(orderNumber), comment, address, clientT, rate);
    else

        showStarsPopupShort(String.valueOf(orderNumber), comment, address, clientT, rate);


    AppLogger.appendEvent(String.format("Ocena zlecenia: %d, liczba gwiazdek: %d, komentarz: %s", orderNumber, rate, comment));

    return true;
  }

  @Override
  protected void onResult(Boolean r)
  {
  }

  @Override
  protected void onCancelRequested()
  {
  }
}
