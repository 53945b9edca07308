/*
 * Fetches lists of record objects from a remote source through an HTTP client supplied by a
 * subclass, optionally one page at a time, and can render them as a JSON array string. Subclasses
 * provide the client and the record class through the two abstract methods, and each fetch reads
 * both into the shared fields before delegating to INHTTPFactoryRecord.
 */
package com.calratro.db.model;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.httpclient.remotedata.INHTTPFactoryRecord;
import com.calratro.util.INJSonUtility;

import java.util.List;

public abstract class INRemoteBaseRecord {
   private INHTTPClient client = null;
   private Class inbaseRecordClass = null;

   public abstract INHTTPClient getINHttpClient();

   public abstract Class getInBaseRecordRemoteClass();

   @SuppressWarnings("unchecked")
   public List<INAbstractRecordObject> getRecordsObjects(String whereclausule,String order,String limt) {
		// The client and record class are fetched again on every call and kept in fields; null is
		// returned if either hook yields null.
		client = getINHttpClient();
		
		if (client!=null) {
			INHTTPFactoryRecord fa = new INHTTPFactoryRecord(client);
			inbaseRecordClass = getInBaseRecordRemoteClass();
			if (inbaseRecordClass!=null) 
				return fa.getRecordsObjects(whereclausule,order,limt,inbaseRecordClass);
		}
						
		return null;
   }

   @SuppressWarnings("unchecked")
   public List<INAbstractRecordObject> getRecordsObjectsPaging(String whereclausule,String order,String limt,int numberRecordForPage, int currentPage) {
		client = getINHttpClient();
		
		if (client!=null) {
			INHTTPFactoryRecord fa = new INHTTPFactoryRecord(client);
			inbaseRecordClass = getInBaseRecordRemoteClass();
			if (inbaseRecordClass!=null) 
				return fa.getRecordsObjectsPaging(whereclausule,order,limt,inbaseRecordClass,numberRecordForPage,currentPage);
		}
						
		return null;
 }

   
   @SuppressWarnings("unchecked")
   public String getRecordsObjectsString(String whereclausule,String order,String limt) {
       // Starts as an empty JSON array, so a null list (no client or no class) still gives valid
       // JSON.
       String rest="[]";
	   List<INAbstractRecordObject> lista = getRecordsObjects(whereclausule, order, limt);
	   if (lista!=null)
           rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(lista);

       return rest;
   }

   /**
    * Works like the unpaged variant but uses the paging fetch, passing the page size and current
    * page through unchanged.
    */
   public String getRecordsObjectsStringPaging(String whereclausule,String order,String limt,int numberRecordForPage, int currentPage) {
	   String rest="[]";
	   List<INAbstractRecordObject> lista = getRecordsObjectsPaging(whereclausule, order, limt,numberRecordForPage,currentPage);
	   if (lista!=null)
           rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(lista);
	   
       return rest;
   }

   
}
