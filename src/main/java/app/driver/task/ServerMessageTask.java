/*
 * Fetches a text message from the server and, when one comes back, shows it in an OK popup behind
 * a fixed prefix; a null message shows nothing.
 */
package app.driver.task;

import android.app.Activity;

import app.comms.ServerApi;
import app.comms.TaskType;
import app.driver.ApiException;
import app.driver.MessageException;
import app.driver.PopupTask;
import model.TextMessage;

public class ServerMessageTask extends PopupTask<Void, String, Void>
{

  public ServerMessageTask(Activity activity, TaskType tag, String msg)
  {
    super(activity, tag, msg, TaskSource.fromCore);
  }


  @Override
  protected Void runTask(Void... args) throws ApiException, MessageException
  {
    TextMessage messageObject = ServerApi.getServerMessage(mode);
    if (messageObject != null)
    {
      showOkPopup("Wiadomość z bazy: " + messageObject.messageText);
    }
    return null;
  }

  @Override
  protected void onResult(Void r)
  {

  }

  @Override
  protected void onCancelRequested()
  {
  }
}
