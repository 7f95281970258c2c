/*
 * Fetches JSON for the plant-monitoring screens and turns it into model objects. The JSON comes
 * from the server through HttpClient.connect on URLs built by URLString, from streams the caller
 * supplies, or from a time-stamped file cache. Many methods wrap the reply in brackets so a single
 * object parses as element 0 of a JSONArray. They then treat a "code" key on that object as a
 * server error, and return null, put an "err" map entry or throw AppException. Several parsers
 * copy JSON values onto public model fields by reflection, matching field names to JSON keys.
 * Cache readers go through getCacheJsonData, and writers pair BankApp.storeValue (a timestamp)
 * with FileUtils.storeDataAsFile (the body).
 */
package com.torverel.installer.bankhttp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.bankhttp.model.chat.Chart;
import com.torverel.installer.bankhttp.model.chat.PlantChat;
import com.torverel.installer.bankhttp.model.chat.Series;
import com.torverel.installer.common.AppConstant;
import com.torverel.installer.common.AppException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and every network method creates its own HttpClient. State shared between calls
 * lives only in BankApp stored values and the cache files.
 */
public class DataService{
	/**
	 * login call
	 */
	public UserPlant loginCall(String name,String pwd) throws Exception{
		HttpClient client=new HttpClient();
		
		// The name and pwd go into the URL as given, without the URLEncoder step that Register
		// applies.
		String json=client.connect(URLString.accountValidateURL(name, pwd));
		// The bracket wrapping lets parserLoginResponse read the reply as element 0 of an array.
		// An error object with "code" comes back as an AppException with ErrorCode.ERROR_ACCOUNT
		// rather than as null.
		return parserLoginResponse("["+json+"]");
	}
	
	public UserPlant Register(String username,String passwd,String email,String sn,String snpass,String time) throws Exception{
		HttpClient client=new HttpClient();
		// Each text argument is form-encoded as UTF-8 before it goes into the URL, so "a b&c"
		// becomes "a+b%26c". The time value is passed through as given.
		String registerStr=URLString.accountRegisterURL(URLEncoder.encode(username, "UTF-8"),
				URLEncoder.encode(passwd, "UTF-8"), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(sn, "UTF-8"),
				URLEncoder.encode(snpass, "UTF-8"), time);
		String json=client.connect(registerStr);
		// Same parse as loginCall, so a successful registration returns the account's UserPlant
		// and a "code" reply throws.
		return parserLoginResponse("["+json+"]");
	}
	
	public String register(String username,String passwd,String email,String sn,String snpass,String time) throws Exception{
		HttpClient client=new HttpClient();
		// Sends the same registration request as Register, but reports only success or failure
		// instead of building a UserPlant.
		String registerStr=URLString.accountRegisterURL(URLEncoder.encode(username, "UTF-8"),
				URLEncoder.encode(passwd, "UTF-8"), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(sn, "UTF-8"),
				URLEncoder.encode(snpass, "UTF-8"), time);
		String json=client.connect(registerStr);
		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray==null||jsonArray.length()==0)
			return null;
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		if(jsonObj==null)
			return null;
		// A "code" key marks failure and its "desc" text becomes the exception message. If "desc"
		// is missing, get throws JSONException instead of the AppException.
		if(jsonObj.has("code")){
			throw new AppException(jsonObj.get("desc").toString(), ErrorCode.ERROR_ACCOUNT);
		}
		// Any reply without "code" counts as success, whatever else it holds.
		return AppConstant.FUNCTION_RETURN_SUCCESS;
	}
	
	/**
	 * Returns the server's "desc" text for either outcome, so the caller shows the message rather
	 * than testing for success. It returns null when the reply carries no "desc".
	 */
	public String ForgotPassword(String username) throws Exception{
		String desc=null;
		HttpClient client=new HttpClient();
		String url=URLString.accountForgotPasswordURL(URLEncoder.encode(username, "UTF-8"));
		String json=client.connect(url);
		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray!=null && jsonArray.length()!=0){
			JSONObject jsonObj=jsonArray.getJSONObject(0);
			if(jsonObj!=null && jsonObj.has("desc"))
				desc=jsonObj.get("desc").toString();
		}
		return desc;
	}
	
	public NewInfo getNewInfo() throws Exception{
		NewInfo newInfo=new NewInfo();
		HttpClient client=new HttpClient();
		// If connect returns null, the concatenation yields "[null]", and getJSONObject(0) then
		// throws JSONException instead of reaching the checks below.
		String json="["+client.connect(URLString.newInfoURL())+"]";
		JSONArray jsonArray=new JSONArray(json);
		if(jsonArray!=null){
			JSONObject jsonObj=jsonArray.getJSONObject(0);
			if(jsonObj!=null){
				// Each key is optional, and a missing key leaves the NewInfo default in place, so
				// a sparse reply still produces an object.
				if(jsonObj.has("id"))
					newInfo.setId(StringUtils.removeNullToInt(jsonObj.getInt("id")));
				if(jsonObj.has("status"))
					newInfo.setStatus(StringUtils.removeNullToInt(jsonObj.getInt("status")));
				if(jsonObj.has("descr"))
					newInfo.setDescr(StringUtils.removeAnyTypeStr(jsonObj.getString("descr")));
				if(jsonObj.has("descrtxt"))
					newInfo.setDescrtxt(StringUtils.removeAnyTypeStr(jsonObj.getString("descrtxt")));
				if(jsonObj.has("pic"))
					newInfo.setImg("http://www.plantportal.example"+StringUtils.removeAnyTypeStr(jsonObj.getString("pic")));
				if(jsonObj.has("title"))
					newInfo.setTitle(StringUtils.removeAnyTypeStr(jsonObj.getString("title")));
			}
		}
		return newInfo;
	}
	
	/**
	 * 登陆
	 * @param name
	 * @param pwd
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> newLoginCall(String name,String pwd) throws Exception{
		// Returns a map holding one entry: "err" with an ErrMessage when the reply has "code",
		// otherwise "success" with a UserPlant. The caller tells the outcomes apart by which key
		// is present.
		Map<String,Object> rmap=new HashMap<String, Object>();
		// Unlike loginCall, the credentials travel as UTF-8 form fields in a POST body, not in the
		// URL.
		HttpPost httpRequest = new HttpPost(URLString.accountValidateURL_new());
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("username", name)); 
		params.add(new BasicNameValuePair("password", pwd)); 
		// Drops the first five characters of BankApp.DATA_LAN, so "abcdeXY" gives "XY". A value
		// shorter than five characters throws StringIndexOutOfBoundsException.
		String lanStr=BankApp.DATA_LAN.substring(5);
		params.add(new BasicNameValuePair("lan", lanStr));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		String strResult="";
		DefaultHttpClient hc = new DefaultHttpClient(); 

		//set the timeout in milliseconds until a connection is established 
		int timeoutConnection = 5000;
		// This bounds only the time to establish the connection. No read timeout is set in this
		// method, so a stalled reply can block for as long as the client default allows.
		hc.getParams().setParameter("http.connection.timeout", timeoutConnection); 
		HttpResponse httpResponse =hc.execute(httpRequest); 
    	// A non-200 status skips the body and leaves strResult as the empty string.
    	if (httpResponse.getStatusLine().getStatusCode() == 200) 
		{ 
			//取出返回字符串 
			HttpEntity entity = httpResponse.getEntity();
			strResult = EntityUtils.toString(entity,"UTF-8"); 
		} 
		strResult=StringUtils.removeAnyTypeStr(strResult );
		String json="["+strResult+"]";
		JSONArray jsonArray=new JSONArray(json);
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		if(jsonObj!=null){
			if(jsonObj.has("code")){
				ErrMessage err=new ErrMessage();
    			// The code is read as text and converted by StringUtils.removeNullToInt, so it may
    			// arrive as a string or as a number.
    			err.setCode(StringUtils.removeNullToInt(jsonObj.getString("code")));
    			if(jsonObj.has("desc"))
    				err.setMessage(StringUtils.removeAnyTypeStr(jsonObj.getString("desc")));
    	    	rmap.put("err", err);
    		}else{
				// Each field is copied only when its key exists. Account totals are read as
				// doubles, while the per-plant values below stay as strings.
				UserPlant uPlant=new UserPlant();
				if(jsonObj.has("userId")){
					uPlant.userId=StringUtils.removeNullToInt(jsonObj.getString("userId"));
				}
					
				if(jsonObj.has("username"))
					uPlant.username=StringUtils.removeAnyTypeStr(jsonObj.getString("username"));
				if(jsonObj.has("totalEnergy"))
					uPlant.totalEnergy=jsonObj.getDouble("totalEnergy");
				if(jsonObj.has("totalEnergyUnit"))
					uPlant.totalEnergyUnit=jsonObj.getString("totalEnergyUnit");
				
				if(jsonObj.has("todayEnergy"))
					uPlant.todayEnergy=jsonObj.getDouble("todayEnergy");
				if(jsonObj.has("todayEnergyUnit"))
					uPlant.todayEnergyUnit=jsonObj.getString("todayEnergyUnit");
				
				if(jsonObj.has("power"))
					uPlant.power=jsonObj.getDouble("power");
				if(jsonObj.has("powerUnit"))
					uPlant.powerUnit=jsonObj.getString("powerUnit");
				
				if(jsonObj.has("co2Reduction"))
					uPlant.co2Reduction=jsonObj.getDouble("co2Reduction");
				if(jsonObj.has("co2ReductionUnit"))
					uPlant.co2ReductionUnit=jsonObj.getString("co2ReductionUnit");
				
				if(jsonObj.has("revenue"))
					uPlant.revenue=jsonObj.getDouble("revenue");
				if(jsonObj.has("revenueUnit"))
					uPlant.revenueUnit=jsonObj.getString("revenueUnit");
				
				if(jsonObj.has("families"))
					uPlant.families=jsonObj.getString("families");
				if(jsonObj.has("warnNums"))
					uPlant.warnNums=jsonObj.getInt("warnNums");
				
				if(jsonObj.has("hasFault"))
					uPlant.hasFault=jsonObj.getBoolean("hasFault");
	
				if(jsonObj.has("isHYUser"))
					uPlant.isHYUser=jsonObj.getBoolean("isHYUser");
				
				// Each entry of "plants" becomes a SimplePlant appended to uPlant.plantList, so a
				// new UserPlant must start with that list already created.
				if(jsonObj.has("plants")){
					JSONArray plantsArray=jsonObj.getJSONArray("plants");
					if(plantsArray!=null){
						for(int i=0;i<plantsArray.length();i++){
							SimplePlant plant=new SimplePlant();
							JSONObject jplant=plantsArray.getJSONObject(i);
							if(jplant.has("id"))
								plant.id=jplant.getInt("id");
							if(jplant.has("name"))
								plant.name=jplant.getString("name");
							if(jplant.has("fullpic"))
								plant.fullpic=jplant.getString("fullpic");
							if(jplant.has("todayEnergy"))
								plant.todayEnergy=jplant.getString("todayEnergy");
		
							if(jplant.has("power"))
								plant.power=jplant.getString("power");
		
							if(jplant.has("totalEnergy"))
								plant.totalEnergy=jplant.getString("totalEnergy");
							// Plants keep the order of the JSON array, and entries missing a key
							// keep that SimplePlant field's default.
							uPlant.plantList.add(plant);
						}
					}
				}
	
				rmap.put("success", uPlant);
			}
		}else{
			rmap=null;
		}
		return rmap;
	}
	
    /**
     * Expects JSON already wrapped as an array. Every JSONException, IllegalArgumentException and
     * IllegalAccessException is rethrown as AppException with ErrorCode.ERROR_JSON_PARSER, while
     * the account-error AppException passes through unchanged.
     */
    public UserPlant parserLoginResponse(String json) throws AppException{
    	
    	UserPlant plant=null;
    	try{
    		JSONArray jsonArray=new JSONArray(json);
    		
    		if(jsonArray==null||jsonArray.length()==0)
    			return plant;
    		JSONObject jsonObj=jsonArray.getJSONObject(0);
    		if(jsonObj!=null){
    			if(jsonObj.has("code")){
    				throw new AppException(jsonObj.get("desc").toString(), ErrorCode.ERROR_ACCOUNT);
    			}else{

    				// Reflection ties the JSON to UserPlant: each public field except plantList
    				// needs a key of the same name, because get throws JSONException on a missing
    				// key. A JSON null leaves the field at its default.
    				Field[] fields=UserPlant.class.getFields();
    				
    				plant=new UserPlant();
    				for(Field field:fields){
    					if(field.getName().equals("plantList"))
    						continue;
    					
    					Object value=jsonObj.get(field.getName());
    					if(!value.equals(JSONObject.NULL)){
    						// Field.set unboxes and widens, so an Integer value fits a double
    						// field. A Double value set into an int field throws
    						// IllegalArgumentException.
    						field.set(plant, value);
    					}
    				}
    				
    				// "plants" is required. An empty array returns early, leaving plantList as
    				// UserPlant creates it.
    				JSONArray plantsArray=jsonObj.getJSONArray("plants");
    				if(plantsArray!=null){
    					if(plantsArray.length()==0){
    						return plant;
    					}
    				
    					ArrayList<SimplePlant> al=new ArrayList<SimplePlant>();
    					for(int i=0;i<plantsArray.length();i++){
    						SimplePlant simplePlant=new SimplePlant();
    						JSONObject plantObj=plantsArray.getJSONObject(i);
    						// Every public SimplePlant field must appear in each plant object,
    						// under the same name rules as the account fields above.
    						Field[] plantFields=SimplePlant.class.getFields();
    						for(Field plantField:plantFields){
    							Object value=plantObj.get(plantField.getName());
    							if(!value.equals(JSONObject.NULL))
        							plantField.set(simplePlant, value);
    						}
    						al.add(simplePlant);
    					}
    					// Replaces plantList with the new list rather than adding to the existing
    					// one.
    					plant.plantList=al;
    				}
    				
    			}
    		}
    		
    	}catch(JSONException e){
    		throw new AppException(e.getMessage(),ErrorCode.ERROR_JSON_PARSER);
    	}catch(IllegalArgumentException e){
    		throw new AppException(e.getMessage(),ErrorCode.ERROR_JSON_PARSER);
    	}catch(IllegalAccessException e){
    		throw new AppException(e.getMessage(),ErrorCode.ERROR_JSON_PARSER);
    	}
		return plant;
    }

	/**
	 * Checks the account; always returns null.
	 * @param name
	 * @param pwd
	 * @return
	 * @throws Exception 
	 */
	public HashMap<String,Object> accountValidator(String name,String pwd) throws Exception{
		HttpClient client=new HttpClient();
		
		try {
			String json=client.connect(URLString.accountValidateURL(name, pwd));
			
			if(json!=null){
				// The reply is parsed without bracket wrapping, so it must already be a JSON
				// array. Parse errors are printed and swallowed here rather than thrown.
				JSONArray jsonArray=new JSONArray(json);
				Log.d("", "jsonArray============="+jsonArray.length());
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObj=jsonArray.getJSONObject(i);
					if(jsonObj!=null){
						if(jsonObj.has("code")){
							return null;
						}else{
								JSONArray plantsArray=jsonObj.getJSONArray("plants");
								for(int j=0;j<plantsArray.length();j++){
									jsonArray.getJSONObject(i);
								}
							
						}
						
					}else{
						return null;
					}
				}
					
					
			}else{
				return null;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	/**
	 * getting the plant chat data.
	 * @param ins json stream
	 * @return PlantChat
	 */
	@Deprecated
	public PlantChat _plantChartData(InputStream ins){
		// Parses only chart metadata from the stream. Any exception, including a missing key, is
		// printed and turned into a null result.
		PlantChat  chat=null;
		String json="";
		try{
		json=readInputStream(ins);
		JSONArray jsonArray=new JSONArray(json);
		if(jsonArray==null||jsonArray.length()==0)
			return chat;
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		chat=new PlantChat();
		chat.name=jsonObj.getString("name");
		chat.isHasData=jsonObj.getBoolean("isHasData");
		chat.errorDesc = jsonObj.getString("errorDesc");
		chat.serieNo=jsonObj.getString("serieNo");
		JSONArray names=jsonObj.getJSONArray("names");
		// Only the first entry of names, colors and units is kept, each in a one-element array.
		// Empty arrays leave those fields unset.
		if(names.length()>0){
			chat.names=new String[1];
			chat.names[0]=names.getString(0);
		}
		
		JSONArray colors=jsonObj.getJSONArray("colors");
		if(colors.length()>0){
			chat.colors=new String[1];
			chat.colors[0]=colors.getString(0);
		}
		JSONArray units=jsonObj.getJSONArray("units");
		if(units.length()>0){
			chat.units=new String[1];
			chat.units[0]=units.getString(0);
		}
		
		}catch(Exception e){
			e.printStackTrace();
			chat=null;
		}
		return chat;
		
	}
	public PlantChat plantDayChartData(int pid,String startTime,String endTime ,String chartType ,InputStream ins){
		// The stream must hold a complete JSON array. The chart details come from its first
		// element only.
		String json=readInputStream(ins);
		
		PlantChat  chat=null;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			if(jsonArray==null||jsonArray.length()==0)
				return chat;
			JSONObject jsonObj=jsonArray.getJSONObject(0);
			chat=new PlantChat();
				chat.name=jsonObj.getString("name");
				chat.serieNo=jsonObj.getString("serieNo");
				chat.errorDesc=jsonObj.getString("errorDesc");
				
				//categories array
				JSONArray categories=jsonObj.getJSONArray("categories");
				// Unlike the names array, categories are copied in full, so the labels line up
				// with the data points index for index.
				chat.categories=new String[categories.length()];
				for(int k=0;k<categories.length();k++)
					chat.categories[k]=categories.getString(k);
				
				// Data is read only when the text form of "isHasData" equals "true". Otherwise
				// chat.isHasData and chat.data keep their defaults.
				if(jsonObj.getString("isHasData").equals("true")){
					android.util.Log.d("", "found data.");
					
					JSONArray jSeries=jsonObj.getJSONArray("series");
						// Only the first series is read, and each JSON null point becomes an empty
						// string. For example, [1.5,null,2] becomes {"1.5","","2"}.
						JSONObject series=jSeries.getJSONObject(0);
						chat.isHasData=true;
						JSONArray dataAarray=series.getJSONArray("data");
						chat.data=new String[dataAarray.length()];
						for(int i=0;i<dataAarray.length();i++){
							Object value=dataAarray.get(i);
							
							if(value.equals(JSONObject.NULL)){
								chat.data[i] ="";
							}else{
								chat.data[i] =dataAarray.getString(i);
							}
						}
						
				}
			android.util.Log.d("", "chat obj ================"+chat);
			return chat;
			
		} catch (JSONException e) {
			// A parse failure or a missing key returns null instead of throwing, so callers have
			// to check for null.
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * input stream into buffer reader.
	 * @return json string.
	 */
	public String readInputStream(InputStream ins){
		// The reader uses the platform default charset, because no charset is passed to
		// InputStreamReader.
		BufferedReader br=new BufferedReader(new InputStreamReader(ins));
		String str=null;
		StringBuffer sb=new StringBuffer(0);
		try{
			// Lines are joined without separators, so "{\"a\":" followed by "1}" becomes
			// "{\"a\":1}". Newlines between JSON tokens are not needed, so this still parses.
			while(null!=(str=br.readLine())){
				sb.append(str);
			}
			return sb.toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// The finally block closes the reader, and with it the caller's stream, on both
			// success and failure. A read error makes the method return null.
			if(br!=null){
				try{
					br.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		
		
		return null;
	}
	/**
	 * get the units of a plant, from the file cache while it is fresh.
	 * @return
	 * @throws Exception
	 */
	public PlantUnit readPlantUnitData(int uid)throws Exception{
		PlantUnit plantUnits=null;
		Log.v("qqqqq",uid+","+BankApp.DATA_LAN);
		// The lookup name is "PlantUnits" + uid + BankApp.DATA_LAN, and getCacheJsonData uses it
		// both as the timestamp key and as the file name.
		String fileName="PlantUnits"+uid+BankApp.DATA_LAN;
		//从文件缓存取数据
		String json=getCacheJsonData(fileName);
		// A null or blank cache result falls back to the server, whose reply is used as it comes.
		if(json==null||json.equals("")){
			//从服务器取数据
			HttpClient httpClient=new HttpClient();
			String urlStr=URLString.plantUnitsURLStr(uid);
			json=httpClient.connect(urlStr);
		}
		
		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray==null||jsonArray.length()==0)
			return plantUnits;
		JSONObject jsonObj = jsonArray.getJSONObject(0);
		// A server error object returns null before anything is cached.
		if(jsonObj.has("code")){
			return plantUnits;
		}
		plantUnits=new PlantUnit();
		Field[] fields=PlantUnit.class.getFields();
		// Every public PlantUnit field except units needs a matching key, or get throws
		// JSONException out of this method. Values are read a second time when they are set.
		for(Field field:fields){
			if(field.getName().equals("units"))
				continue;
			Object obj=jsonObj.get(field.getName());
			if(!obj.equals(JSONObject.NULL))
				field.set(plantUnits, jsonObj.get(field.getName()));
		}
		JSONArray arr=jsonObj.getJSONArray("units");
		ArrayList<SimpleUnit> al=new ArrayList<SimpleUnit>();
		for(int i=0;i<arr.length();i++){
			JSONObject jsonObj2=arr.getJSONObject(i);
			SimpleUnit unit=new SimpleUnit();
			
			// Each unit object fills every public SimpleUnit field by the same name matching, so a
			// key missing from any unit aborts the whole read.
			Field[] f=SimpleUnit.class.getFields();
			for(Field field:f){
				Object obj=jsonObj2.get(field.getName());
				if(!obj.equals(JSONObject.NULL))
					field.set(unit, jsonObj2.get(field.getName()));
				
			}
			al.add(unit);
		}
		plantUnits.units=al;
		
		// This runs whether json came from the cache or from the server, and rewrites the
		// timestamp and file under "PlantUnits" + uid, without the DATA_LAN suffix used for the
		// lookup.
		if(json!=null){
			BankApp.storeValue("PlantUnits"+uid, System.currentTimeMillis()+"");
			FileUtils.storeDataAsFile("PlantUnits"+uid, json);			
		}
		return plantUnits;
		
	}
	
	
	//Plant info.
	public PlantInfo readPlantInfoData(InputStream ins){
		PlantInfo plantInfo=null;
		String json=readInputStream(ins);
		
		JSONArray jsonArray;
		try {
			// Parses the stream as it is, with no bracket wrapping, so the stream must hold a JSON
			// array.
			jsonArray = new JSONArray(json);
			if(jsonArray==null||jsonArray.length()==0)
				return plantInfo;
			JSONObject jsonObj=jsonArray.getJSONObject(0);
			if(jsonObj.has("code")){
				return plantInfo;
			}
			plantInfo=new PlantInfo();
			
			// getDeclaredFields includes non-public and static fields, and each one needs a
			// same-named key. Any missing key or refused set lands in the catch, and the result is
			// null.
			Field[] fields=PlantInfo.class.getDeclaredFields();
			for(Field field:fields){
				Object obj=jsonObj.get(field.getName());
				if(!obj.equals(JSONObject.NULL))
					field.set(plantInfo, obj);
			}
			return plantInfo;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * @param pId 电站id
	 * @param lan 请求数据的语言
	 * @return
	 * @throws Exception 
	 */
	public PlantInfo readPlantInfoData(int pId,String lan) throws Exception {
		String json="";
		try{
		// The cache is read under "Plantinfo" + pId + BankApp.DATA_LAN. The write below stores the
		// timestamp under "Plantinfo" + pId and the file under "Plantinfo" + pId + lan.
		String filename="Plantinfo"+pId+BankApp.DATA_LAN;
		
		if((json=getCacheJsonData(filename))!=null)
		{
			// A fresh cache hit is parsed and returned without a network call.
			return readPlantInfoData(json);
		}
		String urlStr=URLString.plantinfoURLStr(pId);
		HttpClient httpClient=new HttpClient();
		
		json=httpClient.connect(urlStr);
		// Only a non-blank reply is cached, but the reply is parsed either way.
		if(json!=null && !json.trim().equals("")){//缓存起上次请求结果
			BankApp.storeValue("Plantinfo"+pId,System.currentTimeMillis()+"");
			FileUtils.storeDataAsFile("Plantinfo"+pId+lan, json);
		}
		
		return readPlantInfoData(json);
		}catch(AppException ae){
			ae.printStackTrace();
			BankApp.storeValue("Plantinfo"+pId+lan, "1000");
			throw new AppException(ae.getMessage(),ae.ERROR_CODE);
		}
		
	}
	/**
	 * Does the same reflective mapping as the stream version, but wraps the text in brackets
	 * first. Unlike that version, it turns any failure into AppException with
	 * ErrorCode.ERROR_JSON_PARSER instead of returning null.
	 */
	private PlantInfo readPlantInfoData(String json) throws AppException{
		JSONArray jsonArray;
		try {
			PlantInfo plantInfo=null;
			jsonArray = new JSONArray("["+json+"]");
			if(jsonArray==null||jsonArray.length()==0)
				return plantInfo;
				JSONObject jsonObj=jsonArray.getJSONObject(0);
				if(jsonObj.has("code")){
					return plantInfo;
				}
				plantInfo=new PlantInfo();
				Field[] fields=PlantInfo.class.getDeclaredFields();
				for(Field field:fields){
					Object obj=jsonObj.get(field.getName());
					if(!obj.equals(JSONObject.NULL))
						field.set(plantInfo, obj);
				}
				
				return plantInfo;
			
		}catch (Exception e) {
			throw new AppException(e.getMessage(),ErrorCode.ERROR_JSON_PARSER);
		}
	}
	public String getCacheJsonData(String fileName){
		Log.v("fileName", fileName);
		//如果文件上次访问戳和当前系统时间差小于10分钟，可以使用文件缓存
		
		String time1=BankApp.getStoreValue(fileName);
		// BankApp.getStoreValue must return a non-null string, because trim is called on it
		// directly. An empty value means nothing has been cached under this name.
		if(!time1.trim().equals("")){
			long t2 = System.currentTimeMillis();
			// The stored value must be numeric. Anything else throws NumberFormatException, which
			// is not caught here.
			long t1=Long.parseLong(time1);
			// The window is 600,000 ms. A stamp of 1,000,000 read at 1,500,000 is 500,000 ms old
			// and is still served.
			if(t2-t1<10*60*1000){	
				String json;
		
				try {
					// Reads the file of the same name from the app's private storage. A missing
					// file is logged and counts as a cache miss.
					InputStream ins = BankApp.Instance.openFileInput(fileName);
					json=readInputStream(ins);
					// An empty or blank file also counts as a miss, so the caller goes to the
					// server.
					if(json!=null && !json.trim().equals("")){
						return json;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
		
	}

	/**
	 * get device fault info
	 * @return
	 * @throws Exception 
	 */
	public FaultInfo getFaultInfo(int plantId,int deviceId)throws Exception{
		FaultInfo faultInfo=null;
		
		HttpClient httpclient=new HttpClient();
		String url=URLString.getFaultUrl(plantId,deviceId);
		// This reply is parsed as a single JSON object, without bracket wrapping and without a
		// "code" check.
		String json=httpclient.connect(url);
		if(json!=null){
			JSONObject jb=new JSONObject(json);
			if(jb!=null){
				faultInfo=new FaultInfo();
				// Missing keys leave the FaultInfo defaults, so a reply holding none of these keys
				// still yields an empty FaultInfo rather than null.
				if(jb.has("id"))
					faultInfo.setId(jb.getInt("id"));
				if(jb.has("errorCode"))
					faultInfo.setErrorCode(jb.getInt("errorCode"));
				if(jb.has("desc"))
					faultInfo.setDesc(jb.getString("desc"));
				if(jb.has("detailDesc"))
					faultInfo.setDetailDesc(jb.getString("detailDesc"));
			}
		}
		
		return faultInfo;
		
	}
	// get plant devices(电站设备数据), at most three
	/**
	 * @param unitId
	 * @return
	 * @throws Exception 
	 */
	public Map<String,Object> getPlantDevices(int unitId) throws Exception{
		// The returned map holds either "err" with the server's desc text, or the UnitDevice under
		// the key "scuess", which callers must use exactly as written.
		Map<String,Object> rmap=new HashMap<String, Object>();
		UnitDevice unitDevice=null;
		HttpClient httpclient=new HttpClient();
		String url=URLString.plantURL(unitId);
		String json=httpclient.connect(url);
		
		json="["+json+"]";
		JSONArray jarray=new JSONArray(json);
		JSONObject jobject=jarray.getJSONObject(0);
		if(jobject!=null){
			if(jobject.has("code")){
				// getString requires "desc" whenever "code" is present, otherwise it throws
				// JSONException.
				rmap.put("err",jobject.getString("desc"));
			}
			else{
				unitDevice=new UnitDevice();
				if(jobject.has("pid"))
					unitDevice.unitId = jobject.getInt("pid");
				if(jobject.has("name"))
					unitDevice.name = jobject.getString("name");
				if(jobject.has("devices")){
					JSONArray devicesJSONArray=jobject.getJSONArray("devices");
					if(devicesJSONArray!=null){
						int len=devicesJSONArray.length();
						// At most three devices are kept, so a list of five yields only indices 0
						// to 2.
						if(len>3)
							len=3;
						for(int j=0;j<len;j++){
							JSONObject jo=devicesJSONArray.getJSONObject(j);
							MyPlantInfo mpi=new MyPlantInfo();
							// Each device takes its pid from the unitId argument, not from the
							// device JSON.
							mpi.pid=unitId;
							if(jo.has("deviceId"))
								mpi.deviceId=jo.getInt("deviceId");
							if(jo.has("deviceName"))
								mpi.deviceName=jo.getString("deviceName");
							if(jo.has("deviceModel"))
								mpi.deviceModel=jo.getString("deviceModel");
							if(jo.has("deviceType"))
								mpi.deviceType=jo.getString("deviceType");
							if(jo.has("workStatus"))
								mpi.workStatus=jo.getInt("workStatus");
							if(jo.has("address"))
								mpi.address=jo.getString("address");
							if(jo.has("displayField"))
								mpi.displayField=jo.getString("displayField");
							if(jo.has("pic"))
								mpi.pic=jo.getString("pic");
							if(jo.has("lastUpdatedTime"))
								mpi.lastUpdatedTime=jo.getString("lastUpdatedTime");
							if(jo.has("hasFault"))
								mpi.hasFault=jo.getBoolean("hasFault");
							
							if(jo.has("dayEnergy"))
								mpi.dayEnergy=jo.getDouble("dayEnergy");
							if(jo.has("dayEnergyUnit"))
								mpi.dayEnergyUnit=jo.getString("dayEnergyUnit");
							if(jo.has("totalEnergy"))
								mpi.totalEnergy=jo.getDouble("totalEnergy");
							if(jo.has("totalEnergyUnit"))
								mpi.totalEnergyUnit=jo.getString("totalEnergyUnit");
							// unitDevice.myunits must already exist in a new UnitDevice, because
							// entries are appended to it directly.
							unitDevice.myunits.add(mpi);
						}
					}
				}
				rmap.put("scuess", unitDevice);
			}
		}else{
			rmap=null;
		}
		return rmap;
	}
	
	/**
	 * 设备列表的最新数据
	 * @param uid
	 * @return
	 * @throws Exception 
	 */
	public UnitDevice readUnitDeviceData(int uid)throws Exception{
		String fileName="UnitDevices"+uid+BankApp.DATA_LAN;
		// getCacheJsonData returns null for both stale and empty caches, so a single null test
		// covers both.
		String json=getCacheJsonData(fileName);
		if(json==null ){
			HttpClient httpClient=new HttpClient();
			String urlStr=URLString.unitDevicesURLStr(uid);
			json=httpClient.connect(urlStr);
			// The timestamp and the file use the same name as the lookup, so the next call within
			// ten minutes reads this reply from the cache.
			if(json!=null && !json.trim().equals("")){//缓存起上次请求结果
				BankApp.storeValue(fileName,System.currentTimeMillis()+"");
				FileUtils.storeDataAsFile(fileName, json);		
			}
		}
		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray==null||jsonArray.length()==0)
			return null;
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		if(jsonObj.has("code")){
			return null;
		}
		UnitDevice unitDevice=new UnitDevice();
		// unitId, name and units are required here, and a missing key throws JSONException to the
		// caller.
		unitDevice.unitId=jsonObj.getInt("unitId");
		unitDevice.name=jsonObj.getString("name");
		JSONArray arr=jsonObj.getJSONArray("units");
		ArrayList<TypeDevice> typeDeviceList=new ArrayList<TypeDevice>();
		ArrayList<SimpleDevice> als=new ArrayList<SimpleDevice>();
		for(int i=0;i<arr.length();i++){
			TypeDevice typeDevice=new TypeDevice();
			JSONObject jsonObj2=arr.getJSONObject(i);
			typeDevice.type=jsonObj2.getString("type");
			
			JSONArray arr2=jsonObj2.getJSONArray("devices");
			for(int j=0;j<arr2.length();j++){
				SimpleDevice simpleDevice=new SimpleDevice();
				JSONObject jsonObj3=arr2.getJSONObject(j);

				Field[] fields=SimpleDevice.class.getFields();
				// Every public SimpleDevice field needs a same-named key in each device object.
				for(Field field:fields){
					Object obj=jsonObj3.get(field.getName());
					if(!obj.equals(JSONObject.NULL))
						field.set(simpleDevice, obj);
				}
				als.add(simpleDevice);
				
			}
			typeDevice.devices=als;
			typeDeviceList.add(typeDevice);
			unitDevice.units=typeDeviceList;
			// A fresh list after each type gives every TypeDevice its own devices. With two types
			// holding 3 and 1 devices, the result has two entries with lists of 3 and 1.
			als=new ArrayList<SimpleDevice>();
		}
		return unitDevice;
	}
	public  DeviceInfo1 readDeviceInfoData(int dId)throws Exception{
		// Always fetches from the server. This method only writes the cache, under the
		// DATA_LAN-suffixed name.
		String fileName="Deviceinfov2"+dId+BankApp.DATA_LAN;
		String json="";
		// Passes null as the second URLString argument.
		String url=URLString.deviceinfoURLStr(dId,null);
		HttpClient client=new HttpClient();
		json=client.connect(url);
		if(json!=null && !json.trim().equals("")){//缓存起上次请求结果
			//设置标志时间
			BankApp.storeValue(fileName,System.currentTimeMillis()+"");
			FileUtils.storeDataAsFile(fileName, json);		
		}
		
		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray==null||jsonArray.length()==0){
			return null;
		}
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		if(jsonObj.has("code")){
			return null;
		}
		
		DeviceInfo1 deviceInfo=new DeviceInfo1();
		if(jsonObj.has("address"))
			deviceInfo.address=jsonObj.getString("address");
		if(jsonObj.has("deviceId"))
			deviceInfo.deviceId=jsonObj.getInt("deviceId");
		if(jsonObj.has("deviceModel"))
			deviceInfo.deviceModel=jsonObj.getString("deviceModel");
		if(jsonObj.has("deviceName"))
			deviceInfo.deviceName=jsonObj.getString("deviceName");
		if(jsonObj.has("deviceTypeCode"))
			deviceInfo.deviceTypeCode=jsonObj.getString("deviceTypeCode");
		if(jsonObj.has("lastUpdateTime"))
			deviceInfo.lastUpdateTime=jsonObj.getString("lastUpdateTime");
		if(jsonObj.has("hasChart"))
			deviceInfo.hasChart=jsonObj.getString("hasChart");
		if(jsonObj.has("deviceType"))
			deviceInfo.deviceType=jsonObj.getString("deviceType");
		if(jsonObj.has("workStatus"))
			deviceInfo.workStatus=jsonObj.getString("workStatus");
		if(jsonObj.has("faultCode"))
			deviceInfo.faultCode=jsonObj.getString("faultCode");
		// The JSON key is "faultData1", but it is stored in the field named faultdata1.
		if(jsonObj.has("faultData1"))
			deviceInfo.faultdata1=jsonObj.getString("faultData1");
		// get array displayField
		if(jsonObj.has("displayField")){
			// Entries are appended to deviceInfo.displayField, so DeviceInfo1 must create that
			// list, and likewise datas below.
			JSONArray infoArray=jsonObj.getJSONArray("displayField");
			
			for(int i=0;i<infoArray.length();i++){
				InfoItem infoItem=new InfoItem();
				JSONObject jsonObj1= infoArray.getJSONObject(i);
				if(jsonObj1.has("name"))
					infoItem.name=jsonObj1.getString("name");
				if(jsonObj1.has("value"))
					infoItem.value=jsonObj1.getString("value");
				if(jsonObj1.has("unit"))
					infoItem.unit=jsonObj1.getString("unit");
				deviceInfo.displayField.add(infoItem);
			}
		}
		// get array datas
		if(jsonObj.has("datas")){
			JSONArray infoArray=jsonObj.getJSONArray("datas");
			for(int i=0;i<infoArray.length();i++){
				MonitorData monitorData=new MonitorData();
				JSONObject jsonObj1=infoArray.getJSONObject(i);
				if(jsonObj1.has("hasChart"))
					monitorData.hasChart=jsonObj1.getString("hasChart");
				if(jsonObj1.has("isEmpty"))
					monitorData.isEmpty=jsonObj1.getString("isEmpty");
				if(jsonObj1.has("monitorCode"))
					monitorData.monitorCode=jsonObj1.getInt("monitorCode");
				if(jsonObj1.has("monitorName"))
					monitorData.monitorName=jsonObj1.getString("monitorName");
				if(jsonObj1.has("monitorValue"))
					monitorData.monitorValue=jsonObj1.getString("monitorValue");
				deviceInfo.datas.add(monitorData);
			}
		}
		return deviceInfo;
		
	}
	//流
	public Chart readDeviceChatData(InputStream  ins)throws Exception{
		// The stream must hold a JSON array. Its first element supplies the chart, and a "code"
		// key gives null.
		String json=readInputStream(ins);
		
		JSONArray jsonArray=new JSONArray(json);
			if(jsonArray==null||jsonArray.length()==0)
				return null;
			JSONObject jsonObj=jsonArray.getJSONObject(0);
			if(jsonObj.has("code")){
				return null;
			}else{
			Chart chat=new Chart();
			chat.name=jsonObj.getString("name");
			chat.isHasData=jsonObj.getBoolean("isHasData");
			chat.errorDesc = jsonObj.getString("errorDesc");
			Log.d(">>>>>>>>>", "---------------chat.errorDesc---------------"+chat.errorDesc);
			chat.serieNo=jsonObj.getString("serieNo");
			
			//get names[]
			JSONArray names=jsonObj.getJSONArray("names");
			if(names.length()>0){
				chat.names=new String[1];
				chat.names[0]=names.getString(0);
			}
			//get colors[]
			JSONArray colors=jsonObj.getJSONArray("colors");
			
			if(colors.length()>0){
				chat.colors=new String[1];
				chat.colors[0]=colors.getString(0);
			}
			//get units[]
			JSONArray units=jsonObj.getJSONArray("units");
			
			if(units.length()>0){
				chat.units=new String[1];
				chat.units[0]=units.getString(0);
			}
			
			//get  categories
			JSONArray categories=jsonObj.getJSONArray("categories");
			chat.categories=new String[categories.length()];
			for(int k=0;k<categories.length();k++){
				Object value=categories.get(k);
				
				if(value.equals(JSONObject.NULL)){
					chat.categories[k] ="";
				}else{
					// Each category is turned to text through string concatenation, so numbers
					// keep their JSON form. Unlike _readCommonChatData, nothing after a "/" is
					// cut.
					chat.categories[k] ="" +categories.get(k);
				}
			}
			//get series
			JSONArray jArray=jsonObj.getJSONArray("series");
			Log.d(">>>>>>>>>","---------------chat.series---------------"+jArray+"---length()---"+jArray.length());
			if(jArray.length()>0){
				JSONObject jseries=jArray.getJSONObject(0);
				Series series=new Series();
				series.name=jseries.getString("name");
				series.color=jseries.getString("color");
				series.type=jseries.getString("type");
				series.yAxis=jseries.getString("yAxis");
				// Here "max" is required and "min" is never read. Only the first series is kept.
				series.max=jseries.getDouble("max");
				
				JSONArray dataAarray=jseries.getJSONArray("data");
				series.data=new String[dataAarray.length()];
				for(int i=0;i<dataAarray.length();i++){
					Object value=dataAarray.get(i);
					
					if(value.equals(JSONObject.NULL)){
						series.data[i] ="";
					}else{
						series.data[i] ="" + dataAarray.get(i);
					}
				}
				chat.series=series;
				Log.d("", "chat information;"+chat);
			
			}
			return chat;
				
				
			}
		
		
	}
	/**
	 * 获取所有日发电量 报表
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param chartType
	 * @return
	 * @throws Exception
	 */
	public Chart readAllPlantMonthDayChart(int userId,String startTime,String endTime,String chartType)throws Exception{
		
		// Each chart reader below builds its URL, fetches once without any cache, and hands the
		// text to _readCommonChatData, so they share its null and placeholder rules.
		String url=URLString.AllPlantMonthDayChart (userId, startTime, endTime,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		return _readCommonChatData(json);
	}
	//获取 某个电站 月 发电量 报表
	public Chart readPlantMonthDayChart(int pid,String startTime,String endTime,String chartType)throws Exception{
		
		String url=URLString.PlantMonthDayChart(pid, startTime, endTime,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		return _readCommonChatData(json);
	}
	//获取某个电站日发电量
	public Chart readPlantDayChart(int pid,String startTime,String endTime,String chartType)throws Exception{
		
		String url=URLString.plantDayChartURLStr(pid, startTime, endTime,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
	}
	//获取所有电站的一天的任意时间的数据 流图表
	public Chart readAllPlantDayChart(int userId,String startTime,String endTime,String chartType)throws Exception{
			String json=null;
			// When BankApp.checkStoreTimeRefresh returns false, the cached body is read first.
			if(!BankApp.checkStoreTimeRefresh("AllPlantDayChart")){//readData from cache
				//get  from local cache
				String fileName=BankApp.getStoreValue("AllPlantDayChart")+ BankApp.getStoreValue("AllPlantDayChart");
				json=FileUtils.readDataFromFile(fileName);
				
			}
			if(json==null || json.equals("")){
				// On a cache miss, the URL comes from URLString.AllPlantMonthDayChart, the same
				// builder readAllPlantMonthDayChart uses. This method never writes the cache.
				String url=URLString.AllPlantMonthDayChart (userId, startTime, endTime,chartType);
				HttpClient client=new HttpClient();
				json=client.connect(url);
			}
			return _readCommonChatData(json);
		
	}
	//获取所有电站 年的月 发电量 报表
	public Chart readAllPlantYearMMChart(int userId,String startTime,String endTime,String chartType)throws Exception{
		String url=URLString.AllPlantYearMMChart (userId, startTime, endTime,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
		
	}
	//获取 电站 年的月 图表
	public Chart readPlantYearMMChart(int pid,String startTime,String endTime,String chartType)throws Exception{
		String url=URLString.PlantYearMMChart(pid, startTime, endTime,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
		
	}


	//获取所有电站 年　图表
	public Chart readAllPlantYearChart(int userId,String chartType)throws Exception{
		String url=URLString.AllPlantYearChart (userId,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		return _readCommonChatData(json);
	}
	//获取电站 年　图表
	public Chart readPlantYearChart(int pid,String chartType)throws Exception{
		String url=URLString.PlantYearChart (pid,chartType);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		return _readCommonChatData(json);
	}
	/**
	 * getting the day chart of a device
	 * @param dId 设备id
	 * @param startTime
	 * @param endTime
	 * @param chartType
	 * @return
	 * @throws Exception
	 */
	public Chart readDeviceDayChart(int dId,String startTime,String endTime,String chartType)throws Exception{
			String url=URLString.DeviceDayChart (dId, startTime, endTime,chartType);
			Log.e("readDeviceDayChart", ""+url);
			HttpClient client=new HttpClient();
			String json=client.connect(url);
		 	return _readCommonChatData(json);
		
	}
	/**
	 * Makes the same request as readDeviceDayChart, but returns the raw reply for the caller to
	 * parse or store.
	 */
	public String readDeviceDayChartForJson(int dId,String startTime,String endTime,String chartType)throws Exception{
			String url=URLString.DeviceDayChart (dId, startTime, endTime,chartType);
			Log.e("readDeviceDayChart", ""+url);
			HttpClient client=new HttpClient();
			return client.connect(url);
	}
	public Chart readDeviceMonthDayChart(int dId,String startTime,String endTime,String chartType)throws Exception{
		String url=URLString.DeviceMonthDayChart (dId, startTime, endTime,chartType);
		Log.e("readDeviceMonthDayChart", ""+url);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
	}
	
	/**
	 * Returns the raw month reply that readDeviceMonthDayChart would otherwise parse.
	 */
	public String readDeviceMonthDayChartForJson(int dId,String startTime,String endTime,String chartType)throws Exception{
		String url=URLString.DeviceMonthDayChart (dId, startTime, endTime,chartType);
		Log.e("readDeviceMonthDayChart", ""+url);
		HttpClient client=new HttpClient();
		return client.connect(url);
	}
	
	public Chart readDeviceYearChart(int dId,String chartType)throws Exception{
		String url=URLString.DeviceYearChart (dId, chartType);
		Log.e("readDeviceYearChart", ""+url);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
	}
	/**
	 * Returns the raw year reply unparsed, with the same URL and logging as readDeviceYearChart.
	 */
	public String readDeviceYearChartForJson(int dId,String chartType)throws Exception{
		String url=URLString.DeviceYearChart (dId, chartType);
		Log.e("readDeviceYearChart", ""+url);
		HttpClient client=new HttpClient();
		return client.connect(url);
	}
	
	public  Chart readDeviceYearMMChart(int dId,String startTime,String endTime,String chartType)throws Exception{
		String url=URLString.DeviceYearMMChart (dId, startTime, endTime,chartType);
		Log.e("readDeviceYearMMChart", ""+url);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
		
	}
	/**
	 * Returns the raw year-by-month reply unparsed, mirroring readDeviceYearMMChart.
	 */
	public  String readDeviceYearMMChartForJson(int dId,String startTime,String endTime,String chartType)throws Exception{
		String url=URLString.DeviceYearMMChart (dId, startTime, endTime,chartType);
		Log.e("readDeviceYearMMChart", ""+url);
		HttpClient client=new HttpClient();
		return client.connect(url);
		
	}
	/**
	 * 
	 * @param dId
	 * @param startTime
	 * @param endTime
	 * @param chartType
	 * @param monitorCode
	 * @return
	 */
	public Chart readMonitorDayChart(int dId,String startTime,String endTime,String chartType,int monitorCode)throws Exception{
		
		// Adds monitorCode to the request, so the chart covers one monitored quantity of the
		// device.
		String url=URLString.MonitorDayChart (dId, startTime, endTime,chartType,monitorCode);
		HttpClient client=new HttpClient();
		String json=client.connect(url);
		
		return _readCommonChatData(json);
	}
	/**
	 * read common data for chart.
	 * @param json
	 * @return
	 */
	public Chart _readCommonChatData(String json)throws Exception{
		
		// Wrapping lets one object parse as element 0. A null reply becomes "[null]", and
		// getJSONObject(0) then throws JSONException.
		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray==null||jsonArray.length()==0){
			return null;
		}
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		// A "code" object returns null, so every chart reader built on this method returns null
		// for server errors.
		if(jsonObj.has("code")){
			return null;
	
		}
		Chart chat=new Chart();
		
		// name, isHasData, errorDesc, serieNo, names, colors, units, categories and series are all
		// required, and a missing key throws JSONException.
		chat.name=jsonObj.getString("name");
		chat.isHasData=jsonObj.getBoolean("isHasData");
		chat.errorDesc=jsonObj.getString("errorDesc");
		
		
		chat.serieNo=jsonObj.getString("serieNo");
		//get names[]
		JSONArray names=jsonObj.getJSONArray("names");
		
		if(names.length()>0){
			chat.names=new String[1];
			chat.names[0]=names.getString(0);
		}
		//get colors[]
		JSONArray colors=jsonObj.getJSONArray("colors");
		
		if(colors.length()>0){
			chat.colors=new String[1];
			chat.colors[0]=colors.getString(0);
		}
		//get units[]
		JSONArray units=jsonObj.getJSONArray("units");
		if(units!=null){
			if(units.length()>0){
				chat.units=new String[1];
				chat.units[0]=units.getString(0);
			}
		}
		
		//get  categories, cut at the first "/"
		JSONArray categories=jsonObj.getJSONArray("categories");
		chat.categories=new String[categories.length()];
		for(int k=0;k<categories.length();k++){
			Object value=categories.get(k);
			
			if(value.equals(JSONObject.NULL)){
				chat.categories[k] ="";
			}else{
				String temp = ""+categories.get(k);
				// Each label is cut at its first "/", so "12/a" becomes "12" while "Mon" stays
				// whole. A JSON null becomes an empty label.
				if( temp.indexOf("/") == -1 ){
					chat.categories[k] = temp;
				}else{
					chat.categories[k] = temp.substring(0,temp.indexOf("/"));
				}
				
			}
		}
		
		//get series
		JSONArray jArray=jsonObj.getJSONArray("series");
		
		if(jArray!=null && jArray.length()>0){
			// A null first series makes the whole chart null, unlike the empty-array case below.
			if(jArray.isNull(0)){
				return null;
			}
			JSONObject jseries=jArray.getJSONObject(0);
			
			
			
			Series series=new Series();
			series.name=jseries.getString("name");
			series.color=jseries.getString("color");
			series.type=jseries.getString("type");
			series.yAxis=jseries.getString("yAxis");
			series.max=jseries.getDouble("max");
			// "min" is optional and keeps the Series default when absent, while "max" is required.
			if(jseries.has("min"))
				series.min=jseries.getDouble("min");
			
			JSONArray dataAarray=jseries.getJSONArray("data");
			series.data=new String[dataAarray.length()];
			for(int i=0;i<dataAarray.length();i++){
				Object value=dataAarray.get(i);
				
				// JSON null points become empty strings, so series.data keeps one slot per point.
				// For example, [3,null] becomes {"3",""}.
				if(value.equals(JSONObject.NULL)){
					series.data[i] ="";
				}else{
					series.data[i] ="" + dataAarray.get(i);
				}
			}
			chat.series=series;
			
			
		}else{
			//为空或长度为0时, an empty series of 24*7 points
				Series series=new Series();
				series.name="";
				series.color="";
				series.type="";
				series.yAxis="0";
				series.max=0.;
				series.min=0.;
				
				// With no series, a placeholder of 24*7 = 168 empty points is built with zero max
				// and min. The chart still has data slots to index.
				series.data=new String[24*7];
				for(int i=0,ll=series.data.length;i<ll;i++){
						series.data[i] ="";
				}
				chat.series=series;
			
		}
		if(chat.series==null)
		chat.series=new Series();
		
		return chat;
		
	}

	public AllPlantInfo readAllPlantInfoData(String json) throws Exception{
		AllPlantInfo plant = null;
		// The text is parsed as is, without bracket wrapping, so it must already be a JSON array.
		JSONArray jsonArray=new JSONArray(json);
		
		
		if(jsonArray==null||jsonArray.length()==0){
			return plant;
		}
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		if(jsonObj.has("code")){
			return plant;
	
		}
		plant = new AllPlantInfo();
		// Every account key is required and kept as a string, unlike newLoginCall, which reads the
		// totals as doubles.
		plant.userId = jsonObj.getString("userId");
		plant.username = jsonObj.getString("username");
		plant.totalEnergy = jsonObj.getString("totalEnergy");
		plant.totalEnergyUnit = jsonObj.getString("totalEnergyUnit");
		plant.todayEnergy = jsonObj.getString("todayEnergy");
		plant.todayEnergyUnit = jsonObj.getString("todayEnergyUnit");
		plant.power = jsonObj.getString("power");
		plant.powerUnit = jsonObj.getString("powerUnit");
		plant.co2Reduction = jsonObj.getString("co2Reduction");
		plant.co2ReductionUnit = jsonObj.getString("co2ReductionUnit");
		
		JSONArray plants=jsonObj.getJSONArray("plants");
		plant.plantInfo =new ArrayList<PlantInfo>(); 
		for(int i=0;i<plants.length();i++){
			JSONObject obj= plants.getJSONObject(i);
			
			PlantInfo plantObj=new PlantInfo();
			// Plant keys map onto differently named fields: "id" to pId, "fullpic" to pic, and
			// "power" to designPower. The energy values must be numeric.
			plantObj.pId = obj.getInt("id");
			plantObj.name = obj.getString("name");
			plantObj.pic = obj.getString("fullpic");
			plantObj.todayEnergy = obj.getDouble("todayEnergy");
			plantObj.designPower=obj.getDouble("power");
			plantObj.totalEnergy=obj.getDouble("totalEnergy");
			
			Log.i("-------------", "-------plantinfo object-----"+i+"--"+plantObj.hashCode());
			plant.plantInfo.add(plantObj);
		}
		
		Log.d("", "AllPlantInfo information;"+plant);
		return plant;
	}
	public HashMap<String,Bitmap>  downloadBitmap(HashMap<String,String>urlMap){
		HashMap<String,Bitmap>  bitmapHash=new HashMap<String, Bitmap>();
		// One HttpClient is reused for every download, and the result keeps the keys of urlMap.
		HttpClient client=new HttpClient();
		Set<Map.Entry<String, String>> urlSet=urlMap.entrySet();
		InputStream ins;
		
		for(Map.Entry<String, String> entry:urlSet){
			ins=client.downloadBitmapToStream(entry.getValue());
			// BitmapFactory.decodeStream returns null for data it cannot decode, so the map can
			// hold null bitmaps for failed images.
			Bitmap bmp= BitmapFactory.decodeStream(ins);
			 
			bitmapHash.put(entry.getKey(), bmp);
		}
		
		
		return bitmapHash;
	}
	
	/**
	 * 告警列表数据
	 * @param unitId
	 * @param pageNo
	 * @param pageSize
	 * @param levelType
	 * @param isPlant
	 * @return
	 * @throws Exception
	 */
	public HashMap<String,Object> readUserErrorLogsData(int unitId,int pageNo,int pageSize, String levelType,boolean isPlant) throws Exception{
		HashMap<String,Object> dataMap=null;
		String fileName="";
		String urlStr= "";
		if(isPlant){
			// The cache name joins the arguments with no separator, so unitId 12, pageNo 1,
			// pageSize 10 and levelType "a" give "planterrorlist12110a".
			fileName="planterrorlist"+unitId+pageNo+pageSize+levelType;
			urlStr=URLString.plantErrorInfoURL(unitId,pageNo,pageSize, levelType);
		}else{
			fileName="errorlist"+unitId+pageNo+pageSize+levelType;
			urlStr=URLString.errorInfoURL(unitId,pageNo,pageSize, levelType);
		}
		
		Log.d("", "readUserErrorLogsData."+isPlant);
		//从文件读取数据
		String json=getCacheJsonData(fileName+BankApp.DATA_LAN);

		if(json==null){
			
			//如果过时再从服务器取数据
			HttpClient client=new HttpClient();
			json=client.connect(urlStr);
			if(json!=null && !json.trim().equals("")){
				BankApp.storeValue(fileName,System.currentTimeMillis()+"");
				FileUtils.storeDataAsFile(fileName, json);		
			}
		}
			
		Log.d("", "JSON Url "+urlStr );

		JSONArray jsonArray=new JSONArray("["+json+"]");
		if(jsonArray==null||jsonArray.length()==0){
			return dataMap;
		}
		JSONObject jsonObj=jsonArray.getJSONObject(0);
		if(jsonObj.has("code")){
			return dataMap;
		}
			// "faults" is required. An empty list leaves dataMap null, which callers read the same
			// way as an error reply.
			jsonArray=jsonObj.getJSONArray("faults");
			if(jsonArray.length()!=0){
				dataMap=new HashMap<String,Object>();
				
				int totalCount=jsonObj.getInt("totalpagecount");
				Log.d("","totalCount="+totalCount);
				// A page count of zero is raised to one, so callers always see at least one page.
				if(totalCount==0){
					totalCount=1;
				}
				
				dataMap.put("totalpagecount", totalCount);
				ArrayList<ErrorLog> errorLogList=new ArrayList<ErrorLog>();
				
				for(int i=0;i<jsonArray.length();i++){
					ErrorLog log=new ErrorLog();
					jsonObj=jsonArray.getJSONObject(i);
					Field[] fields=ErrorLog.class.getFields();
					for(Field field:fields){
						// Unlike the other reflective parsers, this one skips missing keys, so a
						// log entry may omit any ErrorLog field.
						if(jsonObj.has(field.getName())){
							Object obj=jsonObj.get(field.getName());
							if(!obj.equals(JSONObject.NULL))
								field.set(log, jsonObj.get(field.getName()));
						}
					}
					errorLogList.add(log);
				}
				// On success, the map holds "totalpagecount" as an Integer and "LOG_DATA_LIST" as
				// the ArrayList of ErrorLog.
				dataMap.put("LOG_DATA_LIST", errorLogList);//告警数据
				
			}
		return dataMap;
	
	}
	//读取全部告警类型的第一页
	public HashMap<String,Object> downloadAllTypeLogs( HashMap<Integer, String> LogTypeMapStr , int id ,boolean isPlant) throws Exception{
		// Returns two maps under "LOG_DATA_TYPE" and "LOG_PAGECOUNT_TYPE", both keyed by the
		// Integer keys of LogTypeMapStr.
		HashMap<String,Object> allTypeLogs=new HashMap<String,Object>();
		HashMap<Integer,ArrayList<ErrorLog>> AllLogTypeDataMap=new HashMap<Integer,ArrayList<ErrorLog>>();
		
		Set<Map.Entry<Integer, String>> logTypes=LogTypeMapStr.entrySet();
		HashMap<Integer,Integer> pageCountMap=new HashMap<Integer,Integer>();
		for(Map.Entry<Integer, String> logType:logTypes){
			// Each type uses its String value as levelType. An exception for any type propagates
			// and abandons all types.
			HashMap<String,Object> firstPage=readUserErrorLogsData(id,Const.PAGE_COUNT,Const.PAGE_SIZE,logType.getValue(),isPlant);
			Log.d("","get mapData1 "+(firstPage==null) + ",type "+logType.getKey()+"="+logType.getValue());
			// A type whose page comes back null is left out of both maps, so callers must handle
			// absent keys.
			if(firstPage!=null && firstPage.containsKey("LOG_DATA_LIST")){
				ArrayList<ErrorLog> errorLogList=(ArrayList<ErrorLog>) firstPage.get("LOG_DATA_LIST");//读出该项目log 
				AllLogTypeDataMap.put(logType.getKey(), errorLogList);
			}
			if(firstPage!=null && firstPage.containsKey("totalpagecount")){
				
				pageCountMap.put(logType.getKey(), (Integer) firstPage.get("totalpagecount"));
			}
		}
		
		allTypeLogs.put("LOG_DATA_TYPE", AllLogTypeDataMap);
		allTypeLogs.put("LOG_PAGECOUNT_TYPE", pageCountMap);
		
		return allTypeLogs;
		
	}

}
