/*
 * Lists commission records for a chosen time period and shows their summed total. loadDateOptions
 * fills a spinner with localized period labels. Each selection calls loadCommissions, which turns
 * the label back into an English key, queries orders for that period and either shows the list
 * with its total or an empty state. prepareCommissionItems fills in each row's commission type and
 * amount from the order's first commission record before the total and the adapter are built.
 */
package com.elveren.businessassist_gst.Core.Commission.View.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elveren.businessassist_gst.Core.Catalog.Product.BaseProduct.model.ProductAttributes;
import com.elveren.businessassist_gst.Core.Commission.View.Adapter.CommissionAdapter;
import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.BusinessDatabaseHelper;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommissionListFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private TextView noCommissionText;
    private RelativeLayout mainLayout;
    private BusinessDatabaseHelper commissionRepository;
    private AppUtils appHelper;
    private CommissionAdapter commissionAdapter;
    private Spinner dateSpinner;
    private TextView totalCommissionText;
    private  LinearLayout totalLayout;

    /**
     * Runs on every spinner selection, so the list and total are rebuilt each time.
     */
    private void loadCommissions(String date) {
        String[] englishArray = { "Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month" };
        List<String> englishText = Arrays.asList(englishArray);
        ArrayList<String> EnglishArray = new ArrayList<String>(englishText);
        String[] resArray = getActivity().getResources().getStringArray(R.array.days_array_Comm);
        List<String> text = Arrays.asList(resArray);
        ArrayList<String> textArray = new ArrayList<String>(text);
        // map the localized period label back to the English key used by the query
        for (int i = 0; i < textArray.size(); i++) {
            if (textArray.get(i).equals(date)) {
                date = EnglishArray.get(i);
            }
        }
        ArrayList<ProductAttributes> allCommissionList = commissionRepository.getOrdersByPeriod(date);
        if (allCommissionList.size() > 0) {
            prepareCommissionItems(allCommissionList);
            showContent();
        } else {
            showEmptyState();
        }
    }
    /**
     * The listener is attached before the adapter. The spinner reports its initial selection after
     * layout, and that call loads the first period without any user action.
     */
    private void setupSpinner(ArrayList<String> list) {
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String date = parent.getItemAtPosition(position).toString();
                Log.d("item", date + "");
                loadCommissions(date);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);
    }
    private void loadDateOptions() {
        String[] Array = getActivity().getResources().getStringArray(R.array.days_array_Comm);
        List<String> text = Arrays.asList(Array);
        ArrayList<String> textArray = new ArrayList<String>(text);
        setupSpinner(textArray);
    }
    /**
     * Changes the rows in place. Each row takes the brand and size of its order's first commission
     * record, or "Not Defined" and "0" when the order has none, so every row has a numeric size
     * before updateTotal runs.
     */
    private void prepareCommissionItems(ArrayList<ProductAttributes> list) {
        for (int i = 0; i < list.size(); i++) {
            ProductAttributes commission = list.get(i);
            ArrayList<ProductAttributes> CommissionByOrders = commissionRepository.getCommissionsByOrder(commission.getOrderId());
            if (CommissionByOrders.size() >0) {
                list.get(i).setBrand(CommissionByOrders.get(0).getBrand());
                list.get(i).setSize(CommissionByOrders.get(0).getSize());
            }else{
                list.get(i).setBrand("Not Defined");
                list.get(i).setSize("0");
            }
        }
        updateTotal(list);
        setupRecyclerView(list);
    }
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.rv_commission_list);
        noCommissionText =  rootView.findViewById(R.id.noCommission);
        mainLayout =  rootView.findViewById(R.id.mainRlLayout);
        dateSpinner = rootView.findViewById(R.id.btn_selectdate);
        totalCommissionText = rootView.findViewById(R.id.tv_totalComm);
        totalLayout = rootView.findViewById(R.id.ll_comm_total);
    }

    private void setupRecyclerView(final ArrayList<ProductAttributes> commissionList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Items are laid out from the bottom of the list upward.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setHasFixedSize(true);
        commissionAdapter = new CommissionAdapter(getActivity(), commissionList);
        recyclerView.setAdapter(commissionAdapter);
    }
    private void showContent() {
        mainLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noCommissionText.setVisibility(View.GONE);
        totalLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Only called with a non-empty list, so get(0) always has an element; the currency symbol of
     * the first row is used for the whole total. Commas are removed before parsing, so "1,250.50"
     * and "0" add up to 1250.5.
     */
    private void  updateTotal(ArrayList<ProductAttributes> list) {
        Double sum = 0.0;
        for (int i = 0; i < list.size(); i++) {
            String  commission = list.get(i).getSize();
            if(commission.contains(",")){
                commission = commission.replace(",", "");
            }
            Double b = Double.valueOf(commission);
            sum = sum + b;
            Log.d("aa_totalcomm", ""+ sum);
        }
        totalCommissionText.setText(list.get(0).getCurrencySymbol()+" "+ appHelper.formatAmount(String.valueOf(sum)));
    }
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noCommissionText.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the helpers on MainActivity.instance rather than on getActivity().
     */
    public void initHelpers(){
        this.appHelper=new AppUtils(MainActivity.instance);
        this.appHelper.attachActivity(MainActivity.instance);
        this.commissionRepository=new BusinessDatabaseHelper(MainActivity.instance);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_commission, container, false);
        commissionRepository = new BusinessDatabaseHelper(getActivity());
        // This appHelper is a local variable. The fields are set by initHelpers, which also
        // replaces commissionRepository, so both fields end up built on MainActivity.instance.
        AppUtils appHelper = new AppUtils(getActivity());
        appHelper.attachActivity(getActivity());
        initHelpers();
        bindViews();
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_commission));
        loadDateOptions();

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes, not just when it is created.
        Analytics.getInstance().logScreen("commission");

    }
}
