/*
 * Sits between callers and the vendor tables: every method that reaches VendorDao or VendorTable
 * first reads R.bool.isDataBringFromWeb and, when it is true, returns 0, false or an empty list
 * without opening the database. Single-vendor insert and update take the vendor from VendorHolder
 * inside the DAO, and countVendors passes this object's vendorId to the DAO before counting.
 */
package com.elveren.businessassist_gst.Core.vendor.repository;

import android.content.Context;

import com.elveren.businessassist_gst.Core.vendor.model.entity.Vendor;
import com.elveren.businessassist_gst.Core.vendor.repository.db.VendorDao;
import com.elveren.businessassist_gst.Core.vendor.repository.db.VendorTable;
import com.elveren.businessassist_gst.R;

import java.util.ArrayList;

public class VendorRepository {
    private VendorTable vendorTable;
    private VendorDao vendorDao;
    private Context context;
    /**
     * Set only through setVendorId and read only by countVendors; it starts at 0.
     */
    private int vendorId;

    public VendorRepository (Context context){
        this.context = context;
        vendorDao = new VendorDao(context);
        vendorTable = new VendorTable(context);
    }

    public int getVendorId (String vendor){
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 :
                vendorDao.getVendorIdByName(vendor);
    }
    /**
     * Takes no vendor argument: VendorDao.addVendor inserts the one held in VendorHolder, so set
     * it there first.
     */
    public long insertVendor (){
        return  context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : vendorDao.addVendor();
    }

    /**
     * The result is the row id of the last insert, not a count.
     */
    public long insertVendors(ArrayList<Vendor> vendors) { return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0
            : vendorTable.insertVendors(vendors); }
    public void setVendorId (Integer vendorId){
         this.vendorId = vendorId;
    }
    public long deleteVendor(int vendorId) {
         return  context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : vendorDao.deleteVendor(vendorId);
    }
    public long updateVendor (){
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : vendorDao.updateVendor();
    }

    public String normalizeName (String vendorName){
        // Trims the name the way the DAO stores it, so a re-added name matches the stored one.
        return vendorName == null ? "" : vendorName.trim();
    }

    public Boolean vendorExists (String vendorName){
        return !context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? vendorDao.checkIfExist(vendorName) : false;
    }
    public ArrayList<Vendor> getAllVendors() {
        ArrayList<Vendor> vendors = new ArrayList<>();
        // In web mode the new empty list is returned; otherwise it is dropped in favour of
        // VendorTable's own list.
        return  !context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? vendorTable.selectVendors() : vendors;
    }

    public ArrayList<Vendor> getVendors() {
        return getAllVendors();
    }

    public int countVendors(){
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return 0;
        }
        // Copying vendorId across first matters: zero counts every row, while any other value
        // limits the count to 0 or 1.
        vendorDao.setVendorId(Integer.valueOf(vendorId));
        return vendorDao.getVendorCount();
    }
        public ArrayList<String> getCityNames (){
               ArrayList<String> cities = new ArrayList<>();
               return  !context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? vendorTable.selectDistinctCities() : cities;
    }
}
