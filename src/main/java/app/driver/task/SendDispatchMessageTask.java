/*
 * Sends a driver's text message to a configured address by email. The message text comes from the
 * constructor. runTask refuses empty text, asks for confirmation, then builds a Mail whose
 * technical account, password and recipient all come from SystemConfig. The subject carries the
 * driver name, the cab id and the app version; the body starts with the send time. Send errors are
 * shown in a popup rather than thrown. onResult returns to the main fragment only after a send was
 * attempted.
 */
package app.driver.task;

import android.app.Activity;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import app.driver.ApiException;
import app.driver.AppState;
import app.driver.PopupTask;
import mail.Mail;
import pl.calvivio.www.carsystem_googleplay.Activities.BaseActivity;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class SendDispatchMessageTask extends PopupTask<Void, String, Boolean>
{

    /**
     * Must be non-null: runTask calls isEmpty on it first.
     */
    String messageText;

    public SendDispatchMessageTask(Activity currentActivity, String title, String messageText)
    {
        super(currentActivity, title);

        this.messageText = messageText;
    }

    @Override
    protected Boolean runTask(Void... params) throws ApiException
    {
        // Empty text and a declined question both return false, so the screen stays open for
        // editing.
        if (this.messageText.isEmpty())
        {
            showOkPopup("Proszę, wpisz wiadomość do wysłania");
            return false;
        }
        else if (!showYesNoPopupDefault("Wysłać wiadomość?"))
        {
            return false;
        }
        else
        {

            Mail mail = new Mail(
                    SystemConfig.Instance().getMessagesTechnicalAccount(),
                    SystemConfig.Instance().getMessagesTechnicalAccountPassword());


            String[] toArr = {SystemConfig.Instance().getMessagesAddress()};
            mail.setTo(toArr);
            mail.setFrom("sender@device.example");

            // The driver name is read through BaseActivity.currentContext, not through this task's
            // activity.
            mail.setSubject(
                    String.format(
                            "Wiadomość od kierowcy: %s, numer taksówki %s wersja %s",
                            AppState.getDriverData(BaseActivity.currentContext).driverName,
                            CarConfig.Instance().getCabid(),
                            AppState.appVersion
                    )
            );


            mail.setBody(
                    String.format(
                            "Czas: %s\r\n\r\n%s",
                            new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()),
                            messageText
                    )
            );

            // AuthenticationFailedException extends javax.mail.MessagingException, so it has to be
            // caught first. The catch-all then handles anything else mail.send throws.
            try
            {
                mail.send();
                showOkPopup("Wiadomość została wysłana!");
            } catch (AuthenticationFailedException e)
            {
                Log.e(SendErrorReportTask.class.getName(), "Bad account details");
                e.printStackTrace();
                // When an exception has no message, its toString is shown instead.
                showOkPopup(e.getMessage() == null ? e.toString() : e.getMessage());
            } catch (MessagingException e)
            {
                Log.e(SendErrorReportTask.class.getName(), "failed");
                e.printStackTrace();
                showOkPopup(e.getMessage() == null ? e.toString() : e.getMessage());

            } catch (Exception e)
            {
                e.printStackTrace();
                showOkPopup(e.getMessage() == null ? e.toString() : e.getMessage());
            }

            // true is returned whether or not the send succeeded, so the driver is taken back to
            // the main fragment after any error popup.
            return true;
        }
    }

    @Override
    protected void onResult(Boolean result)
    {
        // The null check covers a null result reaching this method.
        if(result != null && result) returnToMainFragment();
    }

    @Override
    protected void onCancelRequested()
    {

    }
}
