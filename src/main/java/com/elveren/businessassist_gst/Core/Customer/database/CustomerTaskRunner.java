package com.elveren.businessassist_gst.Core.Customer.database;

import android.os.AsyncTask;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Customer.importer.CustomerImporter;
import com.elveren.businessassist_gst.Core.Customer.model.Address2;
import com.elveren.businessassist_gst.Core.Customer.model.CustomerDetails;
import com.elveren.businessassist_gst.Core.Customer.presenter.CustomerPresenter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * CustomerTaskRunner
 * Reading  data from csv and saving to database is done here
 * using background tasks.
 */
public class CustomerTaskRunner {
    /**
     * Set by readCsv just before the read task starts, so readCsvRows has no parameters.
     * Concurrent reads on one runner would share this field.
     */
    private InputStream input;
    /**
     * Must be set through setResults before any save method is called, since the tasks receive
     * this reference.
     */
    private ArrayList<FailedEntry> results;


    /**
     * Reading data using csv reader
     *
     * @return ArrayList
     */
    private ArrayList<String[]> readCsvRows() {
        // Lines are parsed one at a time, so a quoted field containing a line break is split
        // across two rows.
        ArrayList<String[]> readData = new ArrayList<>();
        BufferedReader bufferedReader = null;
        String[] row;

        try {
            String line = "";
            bufferedReader = new BufferedReader(new InputStreamReader(input));
            String[] data;
            while ((line = bufferedReader.readLine()) != null) {
                // Each row array has as many entries as the line has fields. A blank line gives an
                // empty array.
                List<String> values = parseCsvLine(line, ',', '"');
                row = values.toArray(new String[values.size()]);
                data = row;
                readData.add(data);
            }

        } catch (IOException e) {
            // IOException is rethrown unchecked. The finally block still closes the stream, and a
            // failure while closing replaces the earlier exception.
            throw new RuntimeException("Error in reading CSV file: " + e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: " + e);
            }

        }

        return readData;
    }

    /**
     * Splits one CSV line into fields. A null or empty line gives an empty list. Any other line
     * gives at least one field, because the last field is always added. For example, a,"b,c",d
     * gives [a, b,c, d], and a trailing comma adds an empty last field.
     */
    public static List<String> parseCsvLine(String line, char separator, char quote) {
        List<String> values = new ArrayList<String>();
        if (line == null || line.isEmpty()) return values;
        // A space cannot serve as quote or separator; it is replaced by the default '"' or ','.
        if (quote==' ') quote = '"';
        if (separator==' ') separator = ',';
        StringBuffer curVal = new StringBuffer();
        boolean inQuotes = false;
        boolean startCollectChar = false;
        boolean doubleQuotesInColumn = false;

        char[] chars = line.toCharArray();

        for (char ch : chars) {

            if (inQuotes) {
                // Marks that the current field has content, so a quote that reopens after a
                // closing quote is read as an escaped quote.
                startCollectChar = true;
                // The closing quote also resets the flag for '"' characters seen inside a
                // custom-quoted section.
                if (ch == quote) {
                    inQuotes = false;
                    doubleQuotesInColumn = false;
                } else {

                    // allow "" in custom quote enclosed
                    if (ch == '\"') {
                        if (!doubleQuotesInColumn) {
                            curVal.append(ch);
                            doubleQuotesInColumn = true;
                        }
                    } else {
                        curVal.append(ch);
                    }

                }
            } else {
                if (ch == quote) {

                    inQuotes = true;

                    //double quotes in column will hit this!
                    if (startCollectChar) {
                        curVal.append('"');
                    }

                } else if (ch == separator) {

                    // The separator only splits fields outside quotes. Inside quotes it is kept as
                    // text.
                    values.add(curVal.toString());

                    curVal = new StringBuffer();
                    startCollectChar = false;

                } else if (ch == '\r') {
                    //ignore CR characters
                    continue;
                } else if (ch == '\n') {
                    //the end, break!
                    break;
                } else {
                    curVal.append(ch);
                }
            }

        }

        // The field in progress is always added, including an empty one after a trailing
        // separator.
        values.add(curVal.toString());
        return values;
    }

    /**
     * Views will not be updated through background threads.
     * The below show and hide progress dialog functions
     * will help to deal with this flaw
     */
    private void showProgress() {
        // Needs MainActivity.instance and ImportDataFragment.progressDialog to be set. The dialog
        // call is posted to the main thread because views may not be touched from background
        // threads.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportDataFragment.progressDialog.show();
            }
        });
    }

    private void hideProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportDataFragment.progressDialog.hide();
            }
        });
    }

    /**
     * For reading data from csv, with initializing the imput stream to the one received as a function
     * argument the aysn class is defined and is thread is started through its execute method call
     * The function banks on the async class to throw back the datas on reading from csv buffer stream.
     * Data are read line by line.
     * <p/>
     *
     * @param input: the Buffer Stream containing the csv data
     * @return ArrayList<String [ ]> - the in memory representation of the same csv data
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public ArrayList<String[]> readCsv(InputStream input) throws InterruptedException, ExecutionException {
        //this set for making the below 'readCsvRows' call argument list free
        this.input = input;
        ArrayList<String[]> readData = new ArrayList<>();
        // execute starts the background read, and get blocks the calling thread until
        // doInBackground returns.
        ReadCsvTask readTask = new ReadCsvTask();
        AsyncTask task = readTask.execute();
        // If readCsvRows threw, the task keeps the error and it is rethrown here.
        readData = (ArrayList<String[]>) task.get();
        if (readTask.error != null) throw new ExecutionException(readTask.error);
        return readData;
    }

    /**
     * Sets the results list passed to the save tasks.
     *
     * @param results
     */
    public void setResults(ArrayList<FailedEntry> results) {
        this.results = results;
    }

    /**
     * This function invokes an thread function and adds the data functions received through the same.
     * It registers a thread which executes the save customer details task, which is defined in the
     * same file
     *
     * @param customersList
     * @return results combined with the newly added data
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public ArrayList<FailedEntry> saveCustomerDetails(ArrayList<CustomerDetails> customersList) throws InterruptedException, ExecutionException {
        SaveCustomerDetailsTask saveTask = new SaveCustomerDetailsTask(customersList, results);
        AsyncTask task = saveTask.execute();
        // This local variable shadows the field, so the field keeps the list that was passed in.
        ArrayList<FailedEntry> results = (ArrayList<FailedEntry>) task.get();
        if (saveTask.error != null) throw new ExecutionException(saveTask.error);
        return results;
    }

    /**
     * This function invokes an thread function and adds the data functions received through the same.
     * It registers a thread which executes the save attributes task, which is defined in the
     * same file
     *
     * @param attributes
     * @return results combined with the newly added data
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public ArrayList<FailedEntry> saveAttributes(ArrayList<Address2> attributes) throws InterruptedException, ExecutionException {
        SaveAttributesTask saveTask = new SaveAttributesTask(attributes, results);
        AsyncTask task = saveTask.execute();
        // The returned list is the one produced by the importer; the runner field is not updated.
        ArrayList<FailedEntry> results = (ArrayList<FailedEntry>) task.get();
        if (saveTask.error != null) throw new ExecutionException(saveTask.error);
        return results;
    }

    /**
     * This function invokes an thread function and adds the data functions received through the same.
     * It registers a thread which executes the save customers task, which is defined in the
     * same file
     *
     * @param customerList
     * @return results combined with the newly added data
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public ArrayList<FailedEntry> saveCustomers(ArrayList<CustomerDetails> customerList) throws InterruptedException, ExecutionException {
        SaveCustomersTask saveTask = new SaveCustomersTask(customerList, results);
        AsyncTask task = saveTask.execute();
        // The returned list is the one produced by the importer; the runner field is not updated.
        ArrayList<FailedEntry> results = (ArrayList<FailedEntry>) task.get();
        if (saveTask.error != null) throw new ExecutionException(saveTask.error);
        return results;
    }

    /**
     * This function invokes an thread function and adds the data functions received through the same.
     * It registers a thread which executes the save customer attributes task, which is defined in the
     * same file
     *
     * @param attributes
     * @return results combined with the newly added data
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public ArrayList<FailedEntry> saveCustomerAttributes(ArrayList<Address2> attributes) throws InterruptedException, ExecutionException {
        SaveCustomerAttributesTask saveTask = new SaveCustomerAttributesTask(attributes, results);
        AsyncTask task = saveTask.execute();
        // The returned list is the one produced by the importer; the runner field is not updated.
        ArrayList<FailedEntry> results = (ArrayList<FailedEntry>) task.get();
        if (saveTask.error != null) throw new ExecutionException(saveTask.error);
        return results;
    }


    /**
     * Declaration of thread with its onPreexcute, onPostExecute definitions
     * doInBackground overloading is called activated / called for running on a new thread
     */
    private class ReadCsvTask extends AsyncTask<Void, Void, ArrayList<String[]>> {

        ArrayList<String[]> results = new ArrayList<>();
        Exception error;

        /**
         * Call of the above function whose implementation is defined in the same file,
         * readcsvrows()
         *
         * @param params
         * @return result form the above function as a arraylis.
         */
        protected ArrayList<String[]> process(Void[] params) {

            try {
                // Any exception from reading is printed and kept, and the empty initial list is
                // returned instead.
                results = readCsvRows();
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }

            return results;
        }


        protected void finish(ArrayList<String[]> results) {

            Log.d("result", "" + results);
            // Runs on the main thread after the read and only hides the dialog; the rows reach the
            // caller through get.
            hideProgress();
        }

        @Override
        protected ArrayList<String[]> doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> results) {

            finish(results);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     *Declaration of thread with its onPreexcute, onPostExecute definitions
     * doInBackground overloading is called activated / called for running on a new thread
     */
    public class SaveCustomerDetailsTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        Exception error;
        ArrayList<CustomerDetails> customersList;
        ArrayList<FailedEntry> results;
        CustomerPresenter abstractImportPresentor;
        BusinessDatabaseHelper databaseHelper;

        /**
         * Initalizing the entry list and results instance variables
         *
         * @param customersList
         * @param results
         */
        SaveCustomerDetailsTask(ArrayList<CustomerDetails> customersList, ArrayList<FailedEntry> results) {
            this.customersList = customersList;
            this.results = results;
            this.databaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            this.abstractImportPresentor = new CustomerPresenter(MainActivity.instance);
        }

        /**
         * Calls buildRowsForCustomer of the presenter for every entry of the list,
         * with the results list and a false flag.
         *
         * @param params
         * @return reults combined entires list as a arraylist.
         */
        protected ArrayList<FailedEntry> process(Void[] params) {
            try {

                // Adding customersList in db
                for (int i = 0; i < customersList.size(); i++) {
                    // The results list is threaded through every call, so each entry adds its
                    // failures to the same collection.
                    CustomerDetails customerDetails = customersList.get(i);
                    // Insert into db
                    results = abstractImportPresentor.buildRowsForCustomer(customerDetails, results, false);

                }
            } catch (Exception e) {
                // An exception stops the loop. The entries handled before it keep their effect,
                // and the error is kept for the caller to rethrow.
                e.printStackTrace();
                error = e;
            }
            return results;
        }

        /**
         * Hide the progress
         * @param results
         */
        protected void finish(ArrayList<FailedEntry> results) {
            hideProgress();
        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> results) {

            finish(results);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     *Declaration of thread with its onPreexcute, onPostExecute definitions
     * doInBackground overloading is called activated / called for running on a new thread
     */
    public class SaveAttributesTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        Exception error;
        ArrayList<Address2> attributesList;
        ArrayList<FailedEntry> results;
        BusinessDatabaseHelper databaseHelper;
        CustomerImporter customerImporter;

        /**
         * Initalizing the entry list and results instance variables
         *
         * @param attributesList
         * @param results
         */
        SaveAttributesTask(ArrayList<Address2> attributesList, ArrayList<FailedEntry> results) {
            this.attributesList = attributesList;
            this.results = results;
            databaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            customerImporter = new CustomerImporter(MainActivity.instance);
        }

        /**
         * Passes the whole attributes list and the results list to the importer.
         *
         * @param params
         * @return results. list which combied entries and results are ,as an arraylist
         */
        protected ArrayList<FailedEntry> process(Void[] params) {

            try {
                // Adding attributes list in db
                results = customerImporter.importAttributes(attributesList, results);

            } catch (Exception e) {
                // On an exception, the error is kept for the caller to rethrow.
                e.printStackTrace();
                error = e;
            }
            return results;
        }

        /**
         * Hide the progress
         * @param results
         */
        protected void finish(ArrayList<FailedEntry> results) {

            hideProgress();

        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> results) {
            finish(results);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     *Declaration of thread with its onPreexcute, onPostExecute definitions
     * doInBackground overloading is called activated / called for running on a new thread
     */
    public class SaveCustomersTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        Exception error;
        ArrayList<CustomerDetails> customerList;
        ArrayList<FailedEntry> results;
        CustomerImporter customerImporter;
        BusinessDatabaseHelper databaseHelper;
        ArrayList<String> arrayList;

        /**
         * Initalizing the entry list and results instance variables
         *
         * @param customerList
         * @param results
         */
        SaveCustomersTask(ArrayList<CustomerDetails> customerList, ArrayList<FailedEntry> results) {
            this.customerList = customerList;
            this.arrayList = new ArrayList<String>();
            this.results = results;
            databaseHelper = new BusinessDatabaseHelper(MainActivity.instance);
            customerImporter = new CustomerImporter(MainActivity.instance);

        }

        /**
         * Calls the importer for every customer of the list, with the results list
         * and a false flag.
         *
         * @param params
         * @return results. list which combied entries and results are ,as an arraylist
         */
        protected ArrayList<FailedEntry> process(Void[] params) {

            try {

                // Adding customerList in db
                for (int i = 0; i < customerList.size(); i++) {

                    CustomerDetails customerDetails = customerList.get(i);
                    // Each customer is imported with the running results list and the same false
                    // flag. The importer's returned list becomes the input for the next customer.
                    results = customerImporter.importCustomer(customerDetails, results, false);

                }

            } catch (Exception e) {
                // An exception ends the import at the failing customer. Customers imported earlier
                // are not rolled back here, and the error is kept for the caller to rethrow.
                e.printStackTrace();
                error = e;
            }
            return results;
        }

        /**
         * Hide the progress
         * @param results
         */
        protected void finish(ArrayList<FailedEntry> results) {

            hideProgress();

        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> results) {
            finish(results);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /**
     *Declaration of thread with its onPreexcute, onPostExecute definitions
     * doInBackground overloading is called activated / called for running on a new thread
     */
    public class SaveCustomerAttributesTask extends AsyncTask<Void, Void, ArrayList<FailedEntry>> {
        Exception error;

        ArrayList<Address2> attributesList;
        ArrayList<FailedEntry> results;
        CustomerImporter customerImporter;
        ArrayList<String> arrayList;

        /**
         * Initalizing the entry list and results instance variables
         *
         * @param customerList
         * @param results
         */
        SaveCustomerAttributesTask(ArrayList<Address2> customerList, ArrayList<FailedEntry> results) {
            this.attributesList = customerList;
            this.arrayList = new ArrayList<String>();
            this.results = results;
            customerImporter = new CustomerImporter(MainActivity.instance);

        }

        /**
         * Calls the importer for every attribute of the list, with the results list.
         *
         * @param params
         * @return results. list which combied entries and results are ,as an arraylist
         */
        protected ArrayList<FailedEntry> process(Void[] params) {

            try {

                // Adding attributesList in db
                for (int i = 0; i < attributesList.size(); i++) {
                    Address2  custom_attribute = attributesList.get(i);
                    // Attributes are imported one at a time, and each call returns the updated
                    // results list.
                    results = customerImporter.importAttribute(custom_attribute,results);
                }

            } catch (Exception e) {
                // An exception ends the loop, and the error is kept for the caller to rethrow.
                e.printStackTrace();
                error = e;
            }
            return results;
        }

        /**
         * Hide the progress
         * @param results
         */
        protected void finish(ArrayList<FailedEntry> results) {

            hideProgress();

        }

        @Override
        protected ArrayList<FailedEntry> doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(ArrayList<FailedEntry> results) {
            finish(results);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }
}
