/*
 * Reads CSV text from an InputStream into one String[] per record, and passes ProductRecord,
 * ProductLanguage, ProductCategory and ProductItem lists to BusinessDatabaseHelper, collecting the
 * FailedEntry lists it returns. loadFromStream stores the stream and runs CsvReadTask, whose work
 * calls readCsvRows; readCsvRows joins physical lines while a quote is open and splits each record
 * with splitCsvLine. Every public save, insert and update method builds one AsyncTask subclass,
 * runs it with an empty Void array and blocks on get() for its result. The products field holds
 * the failed-entry list set by setProducts; the tasks start from it, and only updateStockRows
 * writes a result back into it.
 */
package com.elveren.businessassist_gst.Core.Catalog.Product.csv;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.elveren.businessassist_gst.Core.Backup.Model.Entity.FailedEntry;
import com.elveren.businessassist_gst.Core.Backup.View.ImportDataFragment;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductCategory;
import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductRecord;
import com.elveren.businessassist_gst.Core.Catalog.Product.language.model.ProductLanguage;
import com.elveren.businessassist_gst.Core.Catalog.Product.search.model.ProductItem;
import com.elveren.businessassist_gst.Core.Catalog.Product.stock.view.StockListFragment;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CsvProductLoader
{
    /**
     * Set by loadFromStream and read by readCsvRows, which closes it in its finally block, so each
     * stream can be read only once.
     */
    private InputStream inputStream;

    /**
     * Failed-entry list given through setProducts and handed to the helper as the starting list;
     * it stays null until setProducts runs, and that null is what the tasks pass on.
     */
    private ArrayList<FailedEntry> products;

    // Splits a single CSV line into fields; a space delimiter or qualifier falls back to ',' and '"'.
    // Reading stops at the first line feed.
    public static List<String> splitCsvLine(String str, char delimiter, char qualifier)
    {
        // Null or empty input returns an empty list rather than a list holding one empty field.
        List<String> tokens = new ArrayList<String>();
        if ((str == null) || (str.isEmpty()))
        {
            return tokens;
        }
        if (qualifier == ' ') {
            qualifier = '"';
        }
        if (delimiter == ' ') {
            delimiter = ',';
        }
        // tokenDelimitedByQualifier records that the current field has already had a quoted part,
        // so a qualifier that reopens quoting later in the same field first writes a literal '"',
        // whatever the qualifier character is.
        boolean insideQualifier = false;


        boolean tokenDelimitedByQualifier = false;

        boolean escapedValueMode = false;
        StringBuffer buffer = new StringBuffer();
        // Example with ',' and '"': a,"b,c","x""y" gives a, then b,c because the comma inside
        // quotes is appended, then x"y because the quote pair closes and at once reopens the field
        // with tokenDelimitedByQualifier set.
        for (char ch : str.toCharArray())
        {
            if (insideQualifier)
            {
                // Inside a quoted part, every character other than the qualifier and '"' is kept
                // as is, including ',', '\r' and '\n'. This is how line breaks that readCsvRows
                // joins into a quoted field survive the split.
                if (ch == qualifier)
                {
                    insideQualifier = false;
                    tokenDelimitedByQualifier = true;
                    escapedValueMode = false;
                }
                else if (ch == '"')
                {
                    if (!escapedValueMode)
                    {
                        buffer.append(ch);
                        tokenDelimitedByQualifier = true;
                        escapedValueMode = true;
                    }
                    else
                    {
                        tokenDelimitedByQualifier = true;
                    }
                }
                else
                {
                    buffer.append(ch);
                    tokenDelimitedByQualifier = true;
                }
            }
            else if (ch == qualifier)
            {
                if (tokenDelimitedByQualifier) {
                    buffer.append('"');
                }
                insideQualifier = true;
            }
            else if (ch == delimiter)
            {
                tokens.add(buffer.toString());
                buffer = new StringBuffer();
                tokenDelimitedByQualifier = false;
            }
            else if (ch != '\r')
            {
                if (ch == '\n') {
                    break;
                }
                buffer.append(ch);
            }
        }
        // The last field is always added, so a trailing delimiter, as in a,b, yields three fields
        // with the last one empty.
        tokens.add(buffer.toString());
        return tokens;
    }

    /**
     * Posts to the main thread and hides ImportDataFragment.progressDialog. It expects that dialog
     * to exist already, as showProgress creates it.
     */
    private void hideProgress()
    {
        MainActivity.instance.runOnUiThread(new Runnable()
        {
            public void run() {ImportDataFragment.progressDialog.hide();
            }
        });
    }

    /**
     * Creates the shared dialog on first use, with MainActivity.instance as its context, and
     * reuses it after that. The tasks call this from onPreExecute, which already runs on the main
     * thread, where runOnUiThread runs the action at once.
     */
    private void showProgress()
    {
        MainActivity.instance.runOnUiThread(new Runnable()
        {
            public void run() {if (ImportDataFragment.progressDialog == null)
                ImportDataFragment.progressDialog = new ProgressDialog(MainActivity.instance);
                ImportDataFragment.progressDialog.show();
            }
        });
    }

    /**
     * An odd count of '"' means a quoted field is still open. Doubled quotes add two and leave the
     * parity as it is, so "a""b has three quotes and counts as open.
     */
    private static boolean hasOpenQuote(String line)
    {
        int count = 0;
        for (char ch : line.toCharArray())
        {
            if (ch == '"') {
                count++;
            }
        }
        return (count % 2) != 0;
    }

    /**
     * Reads every remaining line of the stream set by loadFromStream and returns one String[] per
     * record. Each array holds the fields from splitCsvLine with ',' and '"'.
     */
    public ArrayList<String[]> readCsvRows()
    {
        ArrayList<String[]> csvRows = new ArrayList();
        BufferedReader br = new BufferedReader(new InputStreamReader(this.inputStream));
        try
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                String next;
                while (hasOpenQuote(line) && (next = br.readLine()) != null)
                {
                    line = line + "\n" + next;
                }
                // An empty line gives an empty list here, so it becomes a zero-length array rather
                // than an array holding one empty string.
                List<String> rowList = splitCsvLine(line, ',', '"');
                csvRows.add((String[])rowList.toArray(new String[rowList.size()]));
            }
        }
        catch (IOException ex)
        {
            // Only the IOException's text goes into the message; the exception is not attached as
            // the cause.
            throw new RuntimeException("Error in reading CSV file: " + ex);
        }
        finally
        {
            // The stream is closed whether reading succeeded or not. A close failure thrown from
            // this finally block replaces any read error that is already propagating.
            try
            {
                this.inputStream.close();
            }
            catch (IOException e)
            {
                throw new RuntimeException("Error while closing input stream: " + e);
            }
        }
        return csvRows;
    }

    /**
     * Blocks the calling thread until readCsvRows has finished on the AsyncTask worker, and
     * replaces any earlier stream held by this loader.
     */
    public ArrayList<String[]> loadFromStream(InputStream inputStream) throws InterruptedException, ExecutionException {
        this.inputStream = inputStream;
        // If reading fails, CsvReadTask logs and keeps the error, and it is rethrown here as an
        // ExecutionException.
        CsvReadTask task = new CsvReadTask();
        // get() waits for the result of doInBackground. On a read failure that result is
        // CsvReadTask's initial empty list, so the error field must be checked before the rows are
        // trusted.
        ArrayList rows = (ArrayList) task.execute(new Void[0]).get();
        if (task.error != null) {
            throw new ExecutionException(task.error);
        }
        return rows;
    }

    /**
     * Passes the ProductRecord list and the current failed-entry list to importProducts; the
     * helper's list is returned, and the products field keeps its old value.
     */
    public ArrayList<FailedEntry> saveProductRecords(ArrayList<ProductRecord> productRecords) throws InterruptedException, ExecutionException {
        // Each save/insert/update method below wraps one BusinessDatabaseHelper call in a task and waits
        // on it. All except updateStockRows show the shared progress dialog from
        // ImportDataFragment.
        return (ArrayList) new ProductSyncTask(productRecords, this.products).execute(new Void[0]).get();
    }

    /**
     * Goes through addSingleProduct once per record, where saveProductRecords makes a single
     * importProducts call; the products field is not updated.
     */
    public ArrayList<FailedEntry> insertProductRecords(ArrayList<ProductRecord> productRecords) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductAddTask(productRecords, this.products).execute(new Void[0]).get();
    }

    /**
     * Sets the starting failed-entry list for the following task calls. Later calls see whatever
     * was set last, or the list stored by updateStockRows.
     */
    public void setProducts(ArrayList<FailedEntry> failedEntries) {
        this.products = failedEntries;
    }

    /**
     * saveLanguageRows and insertLanguageRows both end in validateProductLanguages with the same
     * arguments, through ProductSaveTask and ProductCategoryUpdateTask.
     */
    public ArrayList<FailedEntry> saveLanguageRows(ArrayList<ProductLanguage> productLanguages) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductSaveTask(productLanguages, this.products).execute(new Void[0]).get();
    }

    public ArrayList<FailedEntry> insertLanguageRows(ArrayList<ProductLanguage> productLanguages) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductCategoryUpdateTask(productLanguages, this.products).execute(new Void[0]).get();
    }

    /**
     * Same helper call, saveProductCommissions, as saveCommissionRows; the two differ only in the
     * task class that makes it.
     */
    public ArrayList<FailedEntry> insertCommissionRows(ArrayList<ProductCategory> productCategories) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductRefreshTask(productCategories).execute(new Void[0]).get();
    }

    /**
     * saveStockRows and updateProductRows both call collectProductStatuses with true and show the
     * import dialog.
     */
    public ArrayList<FailedEntry> saveStockRows(ArrayList<ProductItem> productItems) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductMergeTask(productItems, this.products).execute(new Void[0]).get();
    }

    public ArrayList<FailedEntry> saveCommissionRows(ArrayList<ProductCategory> productCategories) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductCollectTask(productCategories).execute(new Void[0]).get();
    }

    public ArrayList<FailedEntry> updateProductRows(ArrayList<ProductItem> productItems) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductUpdateWithDialogTask(productItems).execute(new Void[0]).get();
    }

    /**
     * Makes the same collectProductStatuses call with true, but shows StockListFragment's dialog
     * and stores the helper's result in the products field, so calls made later start from it.
     */
    public ArrayList<FailedEntry> updateStockRows(ArrayList<ProductItem> productItems) throws InterruptedException, ExecutionException {
        return (ArrayList) new ProductCsvImportTask(productItems).execute(new Void[0]).get();
    }

    /**
     * Unlike the other tasks, this one reads and writes the outer products field directly instead
     * of keeping its own result field.
     */
    public class ProductCsvImportTask extends AsyncTask
    {
        ArrayList<ProductItem> products;
        BusinessDatabaseHelper util;

        ProductCsvImportTask(ArrayList<ProductItem> al)
        {
            this.products = al;
            // The helper is built in the constructor, so on the thread that calls updateStockRows,
            // with MainActivity.instance as its context.
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                // If the helper throws, the assignment does not happen, so the outer field keeps
                // its previous list and that list is returned.
                CsvProductLoader.this.products = this.util.collectProductStatuses(this.products, CsvProductLoader.this.products, Boolean.valueOf(true));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return CsvProductLoader.this.products;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            MainActivity.instance.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Hides the StockListFragment dialog that onPreExecute showed, not the shared
                    // import dialog.
                    StockListFragment.progressDialog.hide();
                }
            });
        }

        /**
         * Every execute call in this class passes new Void[0], so the raw Object[] is really a
         * Void[] and this cast succeeds.
         */
        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            MainActivity.instance.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // show() is called with no null check, so StockListFragment.progressDialog has
                    // to exist before updateStockRows is called.
                    StockListFragment.progressDialog.show();
                }
            });
        }
    }

    public class ProductUpdateWithDialogTask extends AsyncTask
    {
        ArrayList<ProductItem> items;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        ProductUpdateWithDialogTask(ArrayList<ProductItem> al)
        {
            this.items = al;
            // Captures the loader's failed-entry list when the task is built. The helper's result
            // stays in this task and never reaches the loader's field.
            this.result = CsvProductLoader.this.products;
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                this.result = this.util.collectProductStatuses(this.items, this.result, Boolean.valueOf(true));
            }
            catch (Exception e)
            {
                // After an exception, result is still the captured list, and that list is what
                // get() returns.
                e.printStackTrace();
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductCollectTask extends AsyncTask
    {
        ArrayList<ProductCategory> items;
        ArrayList<String> codes;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        ProductCollectTask(ArrayList<ProductCategory> al)
        {
            this.items = al;
            this.codes = new ArrayList();
            // Same capture as in the other tasks: the starting list is the loader field's value at
            // the time updateProductRows or saveCommissionRows builds the task.
            this.result = CsvProductLoader.this.products;
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                // The whole ProductCategory list goes to the helper in one call.
                this.result = this.util.saveProductCommissions(this.items, this.result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductCategoryUpdateTask extends AsyncTask
    {
        ArrayList<ProductLanguage> items;
        ArrayList<String> codes;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        /**
         * Takes the failed-entry list as an argument instead of reading the loader field;
         * insertLanguageRows passes the field's current value.
         */
        ProductCategoryUpdateTask(ArrayList<ProductLanguage> al, ArrayList<FailedEntry> failedEntries)
        {
            this.result = failedEntries;
            this.items = al;
            this.codes = new ArrayList();
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                // The helper's updated list is kept in this.result and returned.
                this.result = this.util.validateProductLanguages(this.items, this.result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductRefreshTask extends AsyncTask
    {
        /**
         * Field initializers run before the constructor body, so result is the loader's list as it
         * stood when the task was created.
         */
        ArrayList<FailedEntry> result = CsvProductLoader.this.products;
        ArrayList<ProductCategory> items;
        BusinessDatabaseHelper util;

        ProductRefreshTask(ArrayList al)
        {
            this.items = al;
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                this.result = this.util.saveProductCommissions(this.items, this.result);
            }
            catch (Exception e)
            {
                // printStackTrace runs in its own try, so anything it throws is also only printed;
                // either way result keeps its captured value.
                try
                {
                    e.printStackTrace();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> paramArrayList)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductMergeTask extends AsyncTask
    {
        ArrayList<ProductItem> items;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        ProductMergeTask(ArrayList al, ArrayList<FailedEntry> failedEntries)
        {
            this.result = failedEntries;
            this.items = al;
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                // The whole ProductItem list goes to the helper in one call, with the same true
                // flag as ProductUpdateWithDialogTask.
                this.result = this.util.collectProductStatuses(this.items, this.result, Boolean.valueOf(true));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductSaveTask extends AsyncTask
    {
        ArrayList<ProductLanguage> items;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        ProductSaveTask(ArrayList al, ArrayList<FailedEntry> failedEntries)
        {
            this.result = failedEntries;
            this.items = al;
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                // If the helper throws, result is still the list given to the constructor.
                this.result = this.util.validateProductLanguages(this.items, this.result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductAddTask extends AsyncTask
    {
        ArrayList<ProductRecord> items;
        ArrayList<String> codes;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        ProductAddTask(ArrayList al, ArrayList<FailedEntry> failedEntries)
        {
            this.result = failedEntries;
            this.items = al;
            this.codes = new ArrayList();
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            // Products are added one at a time, each call threading the failed-entry list
            // through. An exception is logged and the loop goes on with the next product.
            for (int k = 0; k < this.items.size(); k++)
            {
                ProductRecord pr = (ProductRecord)this.items.get(k);

                try
                {
                    // Each call's returned list becomes the input of the next one. A throwing call
                    // leaves result as the previous call returned it.
                    this.result = this.util.addSingleProduct(pr, this.result);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // With an empty items list, no call is made and the list given to the constructor is
            // returned unchanged.
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class ProductSyncTask extends AsyncTask
    {
        ArrayList<ProductRecord> items;
        ArrayList<FailedEntry> result;
        BusinessDatabaseHelper util;

        ProductSyncTask(ArrayList al, ArrayList<FailedEntry> failedEntries)
        {
            this.result = failedEntries;
            this.items = al;
            this.util = new BusinessDatabaseHelper(MainActivity.instance);
        }


        protected ArrayList<FailedEntry> work(Void... params)
        {
            try
            {
                // Passes false, while each collectProductStatuses call in this class passes true.
                this.result = this.util.importProducts(this.items, this.result, Boolean.valueOf(false));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return this.result;
        }

        protected void finish(ArrayList<FailedEntry> failedEntries)
        {
            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            CsvProductLoader.this.showProgress();
        }
    }

    public class CsvReadTask extends AsyncTask {
        /**
         * Starts as an empty list, so loadFromStream never gets null from get(), even when reading
         * fails.
         */
        ArrayList<String[]> rows = new ArrayList();
        /**
         * Written on the worker thread in work and read by loadFromStream only after get()
         * returns, so after the background work is complete.
         */
        Exception error;

        protected ArrayList<String[]> work(Void... params) {
            try {
                // Both RuntimeExceptions that readCsvRows throws, for read and for close failures,
                // land in the catch below.
                this.rows = CsvProductLoader.this.readCsvRows();
            }
            catch (Exception e)
            {
                this.error = e;
                e.printStackTrace();
            }
            return this.rows;
        }

        protected void finish(ArrayList<String[]> rows)
        {
            // Logs the row list's string form under the tag result, then hides the shared import
            // dialog.
            Log.d("result", "" + rows);

            CsvProductLoader.this.hideProgress();
        }

        protected Object doInBackground(Object[] paramArrayOfObject)
        {
            return work((Void[])paramArrayOfObject);
        }

        protected void onPostExecute(Object paramObject)
        {
            finish((ArrayList)paramObject);
        }

        protected void onPreExecute()
        {
            // Shows the shared import dialog that finish hides once the read is done.
            CsvProductLoader.this.showProgress();
        }
    }
}
