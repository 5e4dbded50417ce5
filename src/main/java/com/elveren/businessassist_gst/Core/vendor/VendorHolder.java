package com.elveren.businessassist_gst.Core.vendor;

// Singleton that holds the current vendor
public class VendorHolder {
    private  com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor vendor;

    // The single shared instance
    private static VendorHolder instance   = null;

    private VendorHolder()
    {
    }

    // synchronized method to control simultaneous access
    public static synchronized VendorHolder getInstance()
    {
        // Lazy creation; the synchronized method keeps two threads from making two instances.
        if (instance == null)
            instance = new VendorHolder();

        return instance;
    }

    /**
     * The DAO's add and update read this vendor, so set it before calling them.
     */
    public void setVendor (com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor vendor){
        this.vendor = vendor;
    }
    public com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor getVendor() {
        return this.vendor;
    }

}
