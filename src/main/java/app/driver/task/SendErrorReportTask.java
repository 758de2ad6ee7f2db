/*
 * Emails an error report, with the text passed as the first parameter, to the error-reporting
 * address from SystemConfig. When a logcat.txt file exists in the carsystem folder on external
 * storage, it is attached. The subject names the cab id when there is one, plus the app version.
 * Every send failure is caught and shown in a popup, so the task never throws from sending.
 */
package app.driver.task;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import app.driver.ApiException;
import app.driver.AppState;
import app.driver.PopupTask;
import mail.Mail;
import pl.calvivio.www.carsystem_googleplay.Config.CarConfig;
import pl.calvivio.www.carsystem_googleplay.Config.SystemConfig;

public class SendErrorReportTask extends PopupTask<String, String, Void>
{

    @Override
    protected Void runTask(String... params) throws ApiException
    {
        Mail m = new Mail(
                SystemConfig.Instance().getErrorReportingTechnicalAccount(),
                SystemConfig.Instance().getErrorReportingTechnicalAccountPassword());

        String[] toArr = {SystemConfig.Instance().getErrorReportingAddress()};
        m.setTo(toArr);
        m.setFrom("sender@device.example");
        // With a cab id the subject names the taxi; with a null cab id it falls back to a generic
        // wording. The app version is added in both cases.
        m.setSubject((CarConfig.Instance().getCabid() != null ? "Raport błędu taksówka " +
                CarConfig.Instance().getCabid() + " wersja " : "Raport błędu z taksówki, wersja ") + AppState.appVersion);

        // Each "\n" becomes "\n\r". The leading blank lines and the "Error exception:" label come
        // before the given text.
        m.setBody(("\n\nError exception:\n" + params[0]).replace("\n", "\n\r"));

        try
        {
            File file = new File(Environment.getExternalStorageDirectory() + "/" + "carsystem", "logcat.txt");
            // The existence check keeps attachFile from being called for a missing log. The path
            // is built again as a string for the call.
            if (file.exists())
                m.attachFile(Environment.getExternalStorageDirectory() + "/" + "carsystem" + "/" + "logcat.txt");

            m.send();
        } catch (AuthenticationFailedException e)
        {

            Log.e(SendErrorReportTask.class.getName(), "Bad account details");
            e.printStackTrace();

            // A missing exception message is shown as the literal text "null".
            showOkPopup(e.getMessage() == null ? "null" : e.getMessage());
        } catch (MessagingException e)
        {
            Log.e(SendErrorReportTask.class.getName(), "failed");
            e.printStackTrace();

            showOkPopup(e.getMessage() == null ? "null" : e.getMessage());
        } catch (Exception e)
        {
            e.printStackTrace();

            showOkPopup(e.getMessage() == null ? "null" : e.getMessage());
        }

        return null;
    }

    @Override
    protected void onResult(Void result)
    {

    }

    @Override
    protected void onCancelRequested()
    {

    }

    /**
     * Built with a null activity and a null title, so callers need no activity.
     */
    protected SendErrorReportTask()
    {
        super(null, null);
    }

}
