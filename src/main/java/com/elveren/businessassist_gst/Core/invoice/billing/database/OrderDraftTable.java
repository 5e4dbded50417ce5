package com.elveren.businessassist_gst.Core.invoice.billing.database;

import android.content.Context;

import com.elveren.businessassist_gst.Core.order.db.OrderDbHandler;

/**
 * The draft order tables, osc_draft_order and osc_draft_order_item, as the draft list uses them.
 */
public class OrderDraftTable extends OrderDbHandler {

    public OrderDraftTable(Context context) {
        super(context);
    }

    /**
     * Returns the number of draft rows deleted; the draft's items are left to deleteDraftItems.
     */
    public long deleteDraft(Integer draftId) {
        return deleteDraftOrder(draftId);
    }

    public void deleteDraftItems(Integer draftId) {
        deleteDraftOrderItems(draftId);
    }
}
