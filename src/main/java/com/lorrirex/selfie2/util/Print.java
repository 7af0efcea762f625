/*
 * Prints a file on a network printer over IPP and keeps the user informed with dialogs. start()
 * chains three background steps, each launched from the previous step's onPostExecute on the main
 * thread. GetPrinterInfo checks that the printer answers with a name, PrintTask sends the file and
 * yields a job id, and CheckStatusTask is polled through a Handler until the job reaches an end
 * state. The dialog field always points at the dialog now on screen, and the shared pwd waiting
 * dialog is reused for each progress message. A failure in either of the first two steps shows an
 * error dialog whose Retry calls start() again.
 */
package com.lorrirex.selfie2.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.ethz.vppserver.ippclient.IppResult;
import org.cups4j.ipp.attributes.Attribute;
import org.cups4j.ipp.attributes.AttributeGroup;
import org.cups4j.ipp.attributes.AttributeValue;

import com.lorrirex.selfie2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cups4j.CupsClient;
import org.cups4j.CupsPrinter;
import org.cups4j.JobStateEnum;
import org.cups4j.PrintJob;
import org.cups4j.PrintRequestResult;
import org.cups4j.operations.ipp.IppGetPrinterAttributesOperation;

public class Print {

  protected static final String TAG = "Print";
  /**
   * Host or address only; it is built into the IPP URL at construction and passed to CupsClient by
   * CancelPrinting.
   */
  private String printerIp;

  private Context activity;
  private Dialog dialog;
  private Handler h;
  /**
   * Counts the end states (aborted, cancelled, completed) seen by the status poll; it is set to
   * zero only at construction, and the poll stops once it reaches 2.
   */
  private int completedCount = 0;

  private String file;
  /**
   * Stays null if the URL built from printerIp is malformed.
   */
  private CupsPrinter printer;

  /**
   * Builds the printer handle but contacts nothing yet. The Handler binds to the calling thread's
   * Looper, so the status poll later runs on that thread.
   */
  public Print(Activity activity, String printerIp, String file) {
    this.activity = activity;
    this.printerIp = printerIp;
    this.file = file;
    this.h = new Handler();
    this.pwd = new PrintingWaitingDialog(activity);
    try {
      // Port 631 is the standard IPP port; the printer is addressed over plain http.
      printer = new CupsPrinter(
        new URL("http://" + printerIp + ":631"),
        "", true);
      Log.d(TAG, "The printer is: " + printer.getPrinterURL());
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run on the main thread, since it shows dialogs and starts AsyncTasks. Each call,
   * including one from Retry, begins again from the printer check with a new connecting dialog.
   */
  public void start() {
    this.dialog = new PrintingWaitingDialog(this.activity);
    ((PrintingWaitingDialog) this.dialog).setMessage(
      "Connecting to printer...");
    dialog.show();

    new GetPrinterInfo(printer) {

      @Override
      protected void onPostExecute(Print.PrinterInfo result) {
        // A missing reply and a missing or blank printer-info all count as "not ready". Only a
        // reply with a non-empty name moves on to printing.
        if (result == null || result.name == null || result.name.length() <= 0) {
          if (dialog != null) {
            dialog.dismiss();
          }
          dialog = new PrintingErrorDialog(activity);
          ((PrintingErrorDialog) dialog).setMessage("Printer is not ready. Please make sure the connection working propery.");
          ((PrintingErrorDialog) dialog).setOnClickRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              start();
            }
          });
          ((PrintingErrorDialog) dialog).setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
          dialog.show();
          return;
        }
        Log.i(TAG, "PrinterInfo=" + result);

        // The connecting dialog is closed before the shared waiting dialog takes its place.
        if (dialog != null) {
          dialog.dismiss();
        }

        pwd.setMessage("Sending photo to printer.");
        dialog = pwd;
        dialog.show();
        // The file path given at construction is the task's only parameter.
        new PrintTask(printer) {
          @Override
          protected void onPostExecute(final Integer values) {
            super.onPostExecute(values);
            // A null job id means the file could not be opened, the request threw, or the
            // printer's status code was not success.
            if (values == null) {
              if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
              }

              dialog = new PrintingErrorDialog(activity);
              ((PrintingErrorDialog) dialog).setMessage("Unable to create print job");
              ((PrintingErrorDialog) dialog).setOnClickRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                  start();
                }
              });
              ((PrintingErrorDialog) dialog).setOnClickCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                }
              });
              dialog.show();
            } else {
              if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
              }
              pwd.setMessage("Success creating print job. Job id:" + values);
              dialog = pwd;
              dialog.show();

              // The first status poll runs one second after the job is created; after that the
              // runnable re-posts itself every five seconds on a new Handler.
              h.postDelayed(new Runnable() {
                @Override
                public void run() {
                  // This tick's status task finishes in the background, and its result is counted
                  // only after this run() returns, so the check below sees totals from earlier
                  // ticks only. Example: a finished job reports COMPLETED at 1 s (count 1). At 6 s
                  // the check books an 11 s tick before the result raises the count to 2 and
                  // closes the dialog. The 11 s tick then polls once more without re-posting.
                  new CheckStatusTask(printer) {
                    @Override
                    protected void onPostExecute(JobStateEnum result) {
                      // A null state means the status request threw; that tick changes nothing and
                      // the poll goes on.
                      if (result != null) {
                        switch (result) {
                          case ABORTED:
                            completedCount++;
                            pwd.setMessage("Printing aborted");
                            break;
                          case CANCELED:
                            // Only ABORTED, CANCELED and COMPLETED move the poll toward
                            // stopping. Every other state keeps it running.
                            completedCount++;
                            pwd.setMessage("Printing cancelled");
                            break;
                          case COMPLETED:
                            completedCount++;
                            pwd.setMessage("Printing completed!");
                            break;
                          case PENDING:
                            pwd.setMessage("Printing in queue");
                            break;
                          case PENDING_HELD:
                            pwd.setMessage("Printing waiting in queue");
                            break;
                          case PROCESSING:
                            pwd.setMessage("Processing print...");
                            break;
                          case PROCESSING_STOPPED:
                            pwd.setMessage("Processing interrupted. Please check status at printer.");
                            break;
                        }
                        dialog = pwd;
                        // Two end-state results are needed before the waiting dialog closes; until
                        // then it is shown again if the user has closed it.
                        if (completedCount < 2) {
                          if (!dialog.isShowing()) {
                            dialog.show();
                          }
                        } else {
                          dialog.dismiss();
                        }
                      }

                    }
                  }.execute(values);
                  if (completedCount < 2) {
                    // in order to get final status
                    new Handler().postDelayed(this, 5000);
                  }
                }
              }, 1000);

            }
          }
        }.execute(file);
      }

    }.execute();
  }

  /**
   * Asks the printer, in the background, for its printer-info, marker-names, marker-colors and
   * marker-levels and returns them as a PrinterInfo. It returns null when the request fails before
   * the reply is read, and a partly filled PrinterInfo when a later step throws, for example a
   * marker level that is not an integer.
   */
  public class GetPrinterInfo extends AsyncTask<String, String, Print.PrinterInfo> {
    private CupsPrinter printer;

    public GetPrinterInfo(CupsPrinter printer) {
      this.printer = printer;
    }

    protected Print.PrinterInfo doInBackground(String... arg0) {
      HashMap attrs = null;
      Print.PrinterInfo pi = null;

      try {
        try {
          attrs = new HashMap();
          attrs.put("requested-attributes",
            "printer-info marker-names marker-colors marker-levels");
          IppGetPrinterAttributesOperation ippGetPrinterAttr =
            new IppGetPrinterAttributesOperation(631);
          IppResult ippResult = ippGetPrinterAttr.request(printer.getPrinterURL(), attrs);
          // the printer attributes are read from the second attribute group
          AttributeGroup group = ippResult.getAttributeGroupList().get(1);
          List<Attribute> attributes = group.getAttribute();
          pi = new Print.PrinterInfo();
          for (Attribute attr : attributes) {
            Log.d("", "attr name->" + attr.getName());
            List<AttributeValue> attrValue = attr.getAttributeValue();
            Log.d("", "attr val->" + attrValue);
            if (attr.getName().equals("printer-info")) {
              // name takes the string form of the whole value list, not of a single value, and
              // start() tests it for being non-empty.
              pi.name = attr.getAttributeValue().toString();
            }
            if (attr.getName().equals("marker-names")) {
              // Values are appended in the order the printer reports them, so each marker list
              // keeps that order.
              for (AttributeValue av : attr.getAttributeValue()) {
                pi.inkNames.add(av.getValue());
              }
            }
            if (attr.getName().equals("marker-colors")) {
              for (AttributeValue av : attr.getAttributeValue()) {
                pi.inkColorHexes.add(av.getValue());
              }
            }
            if (attr.getName().equals("marker-levels")) {
              for (AttributeValue av : attr.getAttributeValue()) {
                int inkLevel = Integer.parseInt(av.getValue());
                pi.inkLevels.add(inkLevel);
              }
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } catch (Throwable th) {

      }
      return pi;

    }
  }


  /**
   * Sends the file at params[0] as a one-copy job and returns the job id, or null if the file
   * cannot be opened, the request throws or the status code is not success.
   */
  public class PrintTask extends AsyncTask<String, Integer, Integer> {

    private Handler h;
    private CupsPrinter printer;

    public PrintTask(CupsPrinter printer) {
      this.printer = printer;
    }

    protected Integer doInBackground(final String... params) {
      Integer jobId = null;
      try {
        String file = params[0];
        String name = printer.getName();
        String desc = printer.getDescription();

        Log.d("PRINTER", name + "->" + desc);

        // The file is closed however the request ends.
        try (FileInputStream is = new FileInputStream(new File(file))) {
          PrintJob printJob =
              new PrintJob.Builder(is).jobName("jobXY").copies(1).build();

          PrintRequestResult result = printer.print(printJob);

          Log.d("PrintRequestResult", "Result code: " + result.getResultCode());
          Log.d("PrintRequestResult", "Result desc: " + result.getResultDescription());

          // 0x0000 is the IPP successful-ok status
          if (result.getResultCode().equals("0x0000")) {
            jobId = result.getJobId();
          }
        }

      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return jobId;
    }

    protected void onPostExecute(final Integer values) {
      super.onPostExecute(values);
    }
  }

  public class CheckStatusTask extends AsyncTask<Integer, CupsPrinter, JobStateEnum> {
    private CupsPrinter printer;

    public CheckStatusTask(CupsPrinter printer) {
      this.printer = printer;
    }

    private static final String TAG = "CheckStatusTask";

    /**
     * Asks for the state of the job whose id is params[0]; it returns null if the request throws,
     * which includes the case where printer is null.
     */
    protected JobStateEnum doInBackground(final Integer... params) {

      JobStateEnum status = null;
      Integer jobId = params[0];
      try {
        status = printer.getJobStatus(jobId);
        Log.d(TAG, status.getText());
      } catch (Exception e) {
        e.printStackTrace();
      }
      return status;
    }

    protected void onPostExecute(final JobStateEnum result) {
      super.onPostExecute(result);
    }
  }

  /**
   * Cancels the job whose id is result[0] on printerIp through a CupsClient and returns what
   * cancelJob reports, or false if the call throws.
   */
  public class CancelPrinting extends AsyncTask<Integer, Object, Boolean> {
    @Override
    protected Boolean doInBackground(Integer... result) {
      boolean cancel = false;
      try {
        CupsClient cups = new CupsClient();
        cancel = cups.cancelJob(printerIp, null, result[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return cancel;
    }
  }
  /**
   * Built once in the constructor and reused for every progress and status message, so its text
   * changes in place while it stays on screen.
   */
  private PrintingWaitingDialog pwd;

  /**
   * Cancelable, so the back key closes it; the status poll shows it again while the job is still
   * running.
   */
  private class PrintingWaitingDialog extends Dialog {
    private TextView tvMessage;

    public PrintingWaitingDialog(Context context) {
      super(context);
      setCancelable(true);
      setTitle("Print");
      setContentView(R.layout.dialog_print);
      this.tvMessage = (TextView) this.findViewById(R.id.tvMessage);

    }

    public void setMessage(String message) {
      tvMessage.setText(message);
    }

  }

  /**
   * Not cancelable, so it closes only through the Retry or Cancel buttons whose listeners start()
   * supplies.
   */
  private class PrintingErrorDialog extends Dialog {
    private TextView tvMessage;
    private Button btnRetry;
    private Button btnCancel;

    public PrintingErrorDialog(Context context) {
      super(context);
      setCancelable(false);
      setTitle("Print");
      setContentView(R.layout.dialog_print_error);
      this.tvMessage = (TextView) this.findViewById(R.id.tvMessage);
      this.btnRetry = (Button) this.findViewById(R.id.btnRetry);
      this.btnCancel = (Button) this.findViewById(R.id.btnCancel);
    }

    public void setOnClickRetryListener(View.OnClickListener listener) {
      btnRetry.setOnClickListener(listener);
    }

    public void setOnClickCancelListener(View.OnClickListener listener) {
      btnCancel.setOnClickListener(listener);
    }

    public void setMessage(String message) {
      tvMessage.setText(message);
    }
  }

  /**
   * Result of GetPrinterInfo; name stays null until a printer-info attribute is read, and the
   * marker lists start empty rather than null.
   */
  public class PrinterInfo {
    public String name;
    public List<String> inkNames = new ArrayList<String>();
    public List<String> inkColorHexes = new ArrayList<String>();
    public List<Integer> inkLevels = new ArrayList<Integer>();
  }

}
