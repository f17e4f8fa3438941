/*
 * Holds the Getjar product catalogue and its persistence. setProducts copies
 * GetJarConstants.products into a static MyProduct array that AndroidGetJar indexes by position,
 * so it must run before any lookup. The product about to be bought is Java-serialised,
 * Base64-encoded and cached in the default SharedPreferences so a purchase can be resumed, while
 * licence flags live in a separate preferences file keyed by product ID.
 */
package getjar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sytera.getJar.AVProduct;
import com.sytera.getJar.GetJarConstants;
import com.getjar.sdk.GetjarLicense;
import com.getjar.sdk.utilities.Base64;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductManager {
	/**
	 * Returns a new ArrayList, so callers can change it without touching the array; throws
	 * NullPointerException if setProducts has not run.
	 */
	public static List<MyProduct> getProducts(){
		ArrayList<MyProduct> products = new ArrayList<MyProduct>(ProductManager.products.length);
		for(int i = 0; i < ProductManager.products.length; i++){
			products.add(ProductManager.products[i]);
		}
		return products;
	}
	
	/**
	 * Skips index 0 and returns a read-only view; an empty catalogue makes subList(1, 0) throw.
	 */
	public static List<MyProduct> getProductsWithoutUpgrade(){
		List<MyProduct> products = getProducts();
		return Collections.unmodifiableList(products.subList(1, products.size()));
	}
	
	/**
	 * Linear search over a fresh copy; null when nothing matches, and a null or empty ID is
	 * rejected.
	 */
	public MyProduct getProductFromID(String ID){
		
		if(TextUtils.isEmpty(ID)){
			throw new IllegalArgumentException("'ID' cannot be NULL or empty");
		}
		
		List<MyProduct> products = getProducts();
		for(MyProduct product : products){
			if(ID.equals(product.ID)){
				return product;
			}
		}
		return null;
		
	}
	
	private static final String PREFS_CACHED_PRODUCT = "prefs.cached_product";
	
	public static boolean isLicensed(Context context, String productID){
		
        final SharedPreferences prefs = context.getSharedPreferences(AndroidGetJar.SHARED_PREFS, Context.MODE_PRIVATE);
        
        // false for any product never passed to setLicensed.
        return prefs.getBoolean(productID, false);
	}
		
	public static void setLicensed(Context context, String productID){
		
        final SharedPreferences prefs = context.getSharedPreferences(AndroidGetJar.SHARED_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        
        editor.putBoolean(productID, true);
        
        editor.commit();
		
	}
	
	/**
	 * If serialisation fails the exception is printed and commit writes nothing, leaving any
	 * earlier cached product in place.
	 */
	public static void saveProduct(Context context, MyProduct product){
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		try {
			editor.putString(PREFS_CACHED_PRODUCT, Base64.encodeObject(product));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		editor.commit();
	}
	
	/**
	 * Returns null when nothing is cached or decoding fails.
	 */
	public static MyProduct getSavedProduct(Context context){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		MyProduct product = null;
		if(prefs.contains(PREFS_CACHED_PRODUCT)){
			try {
				product = (MyProduct)Base64.decodeToObject(prefs.getString(PREFS_CACHED_PRODUCT, null));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		
		return product;
	}
	
	public static void deleteSavedProduct(Context context){
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove(PREFS_CACHED_PRODUCT);
		editor.commit();
	}
		
	
	public static MyProduct[] products;
	
	/**
	 * Rebuilds the array on each call from the constants' ID, name, desc and cost; licence scope
	 * stays null.
	 */
	public static void setProducts(){
		AVProduct[] prods = GetJarConstants.products;
		products = new MyProduct[prods.length];
		for(int i = 0; i < prods.length; i++){
			products[i] = new MyProduct(prods[i].ID, prods[i].name, prods[i].desc, prods[i].cost);
		}
	}
	
	/**
	 * A product offered through Getjar.  Serializable so that the product about to be purchased can be cached
	 * in the preferences and the purchase resumed later.
	 */
	static class MyProduct implements Serializable{
		/**
		 * Leaves every field null or zero.
		 */
		public MyProduct(){}
		
		/**
		 * @param ID Unique identifier of the product
		 * @param name Display name of the product
		 * @param desc Short description of the product
		 * @param amount Cost of the product in Getcoins
		 */
		public MyProduct(final String ID, final String name, final String desc, final long amount){
			this.ID = ID;
			this.name = name;
			this.desc = desc;
			this.amount = amount;
		}
		
		/**
		 * @param ID Unique identifier of the product
		 * @param name Display name of the product
		 * @param desc Short description of the product
		 * @param amount Cost of the product in Getcoins
		 * @param licenseScope {@link GetjarLicense.Scope} of the product
		 */
		public MyProduct(final String ID, final String name, final String desc, final long amount, GetjarLicense.Scope licenseScope){
			this.ID = ID;
			this.name = name;
			this.desc = desc;
			this.amount = amount;
			this.licenseScope = licenseScope;
		}
		
		/**
		 * Fixed so cached entries still decode while the serial form below stays the same.
		 */
		private static final long serialVersionUID = 3232925438014202700L;
		
		protected static long getSerialversionuid(){
			return serialVersionUID;
		}
		
		private String ID;
		protected String getID(){ return ID; };
		
		private String name;
		protected String getName(){ return name; };
		
		private String desc;
		protected String getDesc(){ return desc; };
		
		private long amount;
		protected long getAmount(){ return amount; };
		
		private GetjarLicense.Scope licenseScope;
		protected GetjarLicense.Scope getLicenseScope(){
			return licenseScope;
		}
				
		/**
		 * Writes ID, name, desc, amount, then the scope name; readObject must read in exactly this
		 * order. writeUTF throws on a null string, so the first three fields must be set, and a
		 * null scope is written as a zero-length name.
		 */
		private void writeObject(java.io.ObjectOutputStream out)
				throws IOException {
			out.writeUTF(ID);
			out.writeUTF(name);
			out.writeUTF(desc);
			out.writeLong(amount);
			// Serializable GetjarLicense.Scope as enum string
			if(licenseScope == null){
				out.writeUTF("");
			}else{
				out.writeUTF(licenseScope.name());
			}
		}

		/**
		 * A zero-length scope name restores null; any other name goes through valueOf, which
		 * throws IllegalArgumentException for a name the enum lacks.
		 */
		private void readObject(java.io.ObjectInputStream in)
				throws IOException, ClassNotFoundException {
			ID = in.readUTF();
			name = in.readUTF();
			desc = in.readUTF();
			amount = in.readLong();
			// Serializable GetjarLicense.Scope as enum string
			final String scopeName = in.readUTF();
			if(TextUtils.isEmpty(scopeName)){
				licenseScope = null;
			}else{
				licenseScope = GetjarLicense.Scope.valueOf(scopeName);
			}
		}

	}
}
