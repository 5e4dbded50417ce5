/*
 * Shows the sales history of one customer as a list of order headers, each carrying its line
 * items, with one button that expands or collapses them all. onCreateView inflates the layout and
 * calls init, which sets up the action bar, services and views, reads the party name from the
 * arguments and loads the rows for it from SalesDatabase. loadHistory groups the raw rows by order
 * id into header items and hands them to SalesHistoryAdapter. Each press of the button rebuilds
 * the adapter, passing it the button's current label, and then swaps that label.
 */
package com.elveren.businessassist_gst.Core.SalesOrder.Form;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elveren.businessassist_gst.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.businessassist_gst.Core.Util.Analytics;
import com.elveren.businessassist_gst.Core.Util.AppUtils;
import com.elveren.businessassist_gst.Core.invoice.billing.database.SalesDatabase;
import com.elveren.businessassist_gst.Core.invoice.billing.order.adapter.SalesHistoryAdapter;
import com.elveren.businessassist_gst.Core.invoice.billing.report.ledger.model.SalesHistoryItem;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class CustomerSalesHistoryFragment extends Fragment implements View.OnClickListener
{
    private View rootView;
    private TextView customerNameText;
    private TextView noHistoryText;
    private Button expandButton;
    private RecyclerView historyList;
    private AppUtils utils;
    /**
     * Raw database rows, one per sold line; loadHistory replaces this list with the query result.
     */
    private ArrayList<SalesHistoryItem> orders;
    /**
     * Header items built from orders; stays null when the history is empty, which onClick checks
     * before any toggle.
     */
    private ArrayList<SalesHistoryItem> groupedOrders;
    private SalesHistoryAdapter adapter;
    private Bundle args;
    private String partyName;
    private SalesDatabase database;

    // Builds a header row for one order; a header just added for the same order is replaced
    private SalesHistoryItem buildOrderHeader(ArrayList<SalesHistoryItem> source, ArrayList<SalesHistoryItem> grouped, int position)
    {
        SalesHistoryItem order = source.get(position);
        SalesHistoryItem header = new SalesHistoryItem();
        // Items are collected from the whole source list, not only from neighbouring rows, so
        // every row of this order ends up under the header.
        ArrayList<SalesHistoryItem> items = getOrderItems(source, order.getOrderId());
        header.setHeader(true);
        header.setItems(items);
        header.setOrderId(order.getOrderId());
        header.setDate(order.getDate());
        header.setName(order.getPartyName());
        header.setTotal(order.getTotal());
        header.setAmount(order.getAmount());
        // Only the last header is checked, so rows of one order that sit next to each other
        // collapse into one header, while the same order id appearing again after a different one
        // gets a second header.
        if (grouped.size() > 0 && grouped.get(grouped.size() - 1).getOrderId().equals(header.getOrderId()))
        {
            grouped.remove(grouped.size() - 1);
        }
        return header;
    }

    /**
     * Calls buildOrderHeader once per row; with order ids [5, 5, 7] it adds H5, then removes it
     * and adds a new H5, then adds H7, giving [H5, H7].
     */
    private ArrayList<SalesHistoryItem> groupByOrder(ArrayList<SalesHistoryItem> source)
    {
        ArrayList<SalesHistoryItem> grouped = new ArrayList<>();
        for (int i = 0; i < source.size(); i++)
        {
            new SalesHistoryItem();
            if (i + 1 < source.size())
            {
                source.get(i).getOrderId().equals(source.get(i + 1).getOrderId());
            }
            grouped.add(buildOrderHeader(source, grouped, i));
        }
        return grouped;
    }

    /**
     * Returns fresh items holding only name, quantity, unit, rate and amount; other fields of the
     * source rows are not carried over. An id with no matching row gives an empty list.
     */
    private ArrayList<SalesHistoryItem> getOrderItems(ArrayList<SalesHistoryItem> source, Integer orderId)
    {
        ArrayList<SalesHistoryItem> items = new ArrayList<>();
        for (int i = 0; i < source.size(); i++)
        {
            if (source.get(i).getOrderId().equals(orderId))
            {
                SalesHistoryItem item = new SalesHistoryItem();
                item.setName(source.get(i).getName());
                item.setQuantity(source.get(i).getQuantity());
                item.setUnit(source.get(i).getUnit());
                item.setRate(source.get(i).getRate());
                item.setAmount(source.get(i).getAmount());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * bindViews must run before readArguments and loadHistory, which write to the bound views, and
     * initServices must run before loadHistory, which needs the database.
     */
    private void init()
    {
        setupActionBar();
        initList();
        initServices();
        bindViews();
        readArguments();
        loadHistory();
    }

    /**
     * Rebuilds the layout manager and the adapter on each toggle, so expansion state lives only in
     * the new adapter and the button label.
     */
    private void toggleExpansion(String mode)
    {
        historyList.setVisibility(View.VISIBLE);
        noHistoryText.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setStackFromEnd(true);
        historyList.setLayoutManager(manager);
        historyList.setHasFixedSize(true);
        // Any other mode leaves the previous adapter in place; it is set on the list again
        // unchanged.
        switch (mode)
        {
            case "expand":
            {
                // The adapter receives the label shown before the swap, e.g. the Expand All text
                // when expanding, and the button then shows the opposite action.
                String state = expandButton.getText().toString().trim();
                adapter = new SalesHistoryAdapter(getActivity(), groupedOrders, state);
                expandButton.setText(R.string.Collapse_All);
                break;
            }
            case "collapse":
            {
                String state = expandButton.getText().toString().trim();
                adapter = new SalesHistoryAdapter(getActivity(), groupedOrders, state);
                expandButton.setText(R.string.Expand_All);
                break;
            }
            default:
                break;
        }
        historyList.setAdapter(adapter);
    }

    private void initServices()
    {
        utils = new AppUtils(getContext());
        database = new SalesDatabase(getActivity());
        utils.isNetworkAvailable(getActivity());
    }

    private void initList()
    {
        orders = new ArrayList<>();
    }

    private void setupActionBar()
    {
        // Depends on the static MainActivity.instance being set before this fragment creates its
        // view.
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(getString(R.string.customer_sales_history));
    }

    private void readArguments()
    {
        // Without arguments partyName stays null, the name text is left as inflated, and
        // loadHistory queries with null.
        if (getArguments() != null)
        {
            args = getArguments();
            if (args.containsKey("party_name"))
            {
                partyName = args.getString("party_name");
            }
            showPartyName();
        }
    }

    private void showPartyName()
    {
        customerNameText.setText(partyName);
    }

    private void bindViews()
    {
        customerNameText = (TextView) rootView.findViewById(R.id.tv_customer_name);
        historyList = (RecyclerView) rootView.findViewById(R.id.rv_customer_sales_history);
        noHistoryText = (TextView) rootView.findViewById(R.id.tv_no_customer_history);
        expandButton = (Button) rootView.findViewById(R.id.buttonExpandAll);
        expandButton.setOnClickListener(this);
    }

    private void loadHistory()
    {
        // The empty second argument and the fixed report name are passed to the query as they are;
        // the rows are filtered by partyName.
        orders = database.getSalesHistory("Customer Sales History", "", partyName);
        if (orders.size() == 0)
        {
            noHistoryText.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
        else
        {
            groupedOrders = groupByOrder(orders);
            historyList.setVisibility(View.VISIBLE);
            noHistoryText.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setStackFromEnd(true);
            historyList.setLayoutManager(manager);
            historyList.setHasFixedSize(true);
            // The first adapter gets an empty state string, i.e. before any expand or collapse.
            adapter = new SalesHistoryAdapter(getActivity(), groupedOrders, "");
            historyList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The label doubles as the state: Expand All means expand, Collapse All means collapse,
        // and any other text makes the press do nothing.
        String state = expandButton.getText().toString().trim();
        if (groupedOrders != null && groupedOrders.size() > 0)
        {
            String mode;
            if (state.equals(getActivity().getString(R.string.Expand_All)))
            {
                mode = "expand";
            }
            else
            {
                if (!expandButton.getText().toString().trim().equals(getActivity().getString(R.string.Collapse_All)))
                {
                    return;
                }
                mode = "collapse";
            }
            toggleExpansion(mode);
        }
        else
        {
            // Shown when the history was empty or grouping produced nothing, so there is nothing
            // to expand.
            Toast.makeText(getActivity(), getActivity().getString(R.string.btn_expand_toast), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_customer_sales_history, container, false);
        // init runs after rootView is assigned because bindViews looks up every view through it.
        init();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.getInstance().trackScreen("customer_sales_history");
    }
}
