/*
 * Wraps a ZDTokenClient so callers can launch the token service app, bind to it, hear about bind
 * events and query token containers. The constructor installs an adapter listener and calls
 * startApk at once, while binding waits for start(). start() binds right away and also arms a
 * one-shot 200 ms timer. If the service is still not working when the timer fires, bindTimeout
 * launches and binds again. The timer field is shared between the caller's thread and the Timer
 * thread. VSimGetContInfo sends an SN as JSON through command() and turns the "result" object into
 * ContInfo entries, Base64-decoding any certificates.
 */
package com.quameto.sonicom;

import android.content.Context;
import android.os.RemoteException;

import com.quameto.service.ZDTokenClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ZDTokenMan {
	/**
	 * One entry of the "Conts" array, filled by VSimGetContInfo; the certificate arrays hold
	 * decoded bytes and stay null when the key is absent.
	 */
	public class ContInfo
	{
		public int Type;
		public int Index;
		public int State;
		public String Name;
		public byte[] ExchCert;
		public byte[] SignCert;
	}
	
	ZDTokenClient mZDTokenClient;
	Context mContext = null;
	private Listener mListener = null;
    Timer timer = null;
	/**
	 * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
	 */
	public static class Listener{
		public void onServiceConnect(){}

	    public void onServiceDisconnect(){}
	}
	
	public void setListener(Listener listener){
		mListener = listener;
	}

	/**
	 * mListener is read when each callback runs, so a listener set after construction still
	 * receives events.
	 */
	private ZDTokenClient.Listener createListener() {
		ZDTokenClient.Listener listener = new ZDTokenClient.Listener() {

			@Override
			public void onBindConnect() {
				if(mListener!=null){
					mListener.onServiceConnect();
				}
			}

			@Override
			public void onBindDisconnect() {
				if(mListener!=null){
					mListener.onServiceDisconnect();
				}
			}

		};
		return listener;
	}
	
	public void cancelTimer()
	{
	    // Nulling the field lets a later setTimer arm a new timer.
	    if(timer==null)
	        return;
	    
	    timer.cancel();
	    timer = null;
	}
	
	public void setTimer()
	{
	    // While a timer is pending, repeated start() calls share the same single task.
	    if(timer!=null)
	        return;
	    
	    timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                bindTimeout();
            }
        };
        timer.schedule(task,200);
	}
	
	/**
	 * Runs on the Timer thread. If the service is already running it cancels the timer and
	 * returns without binding again.
	 */
	void bindTimeout()
	{
        if (ZDTokenClient.isZDTokenServiceWork(mContext))
        {
            cancelTimer();
            return;
        }
        // The service is not working yet, so it is launched and bound once more; the timer is then
        // cleared so a later start() can arm it again.
        mZDTokenClient.startApk();
        mZDTokenClient.bindTokenService();
        cancelTimer();
	}
	public ZDTokenMan(Context context){
		mContext = context;
		mZDTokenClient = new ZDTokenClient(context);
		mZDTokenClient.setListener(createListener());
		mZDTokenClient.startApk();
	}
	
	/**
	 * The result is only that of the immediate bind; the retry from the timer is not reported back
	 * to the caller.
	 */
	public boolean start(){
		if(!ZDTokenClient.isZDTokenServiceWork(mContext)){
			mZDTokenClient.startApk();
		}
		
		setTimer();
		
		return mZDTokenClient.bindTokenService();
	}
	/**
	 * Always returns true, and any pending timer is left running.
	 */
	public boolean stop(){
		mZDTokenClient.unbindTokenService();
		return true;
	}
	public String getVersion(){return "Ver 1.0.6";}
	public String getSN() throws RemoteException{
		return mZDTokenClient.getSN();
	}
	public boolean isInstalled(){
		return mZDTokenClient.isInstalled();
	}
	/**
	 * Returns null when the reply has no "result", when "Size" is missing or 0 (optInt defaults to
	 * 0), or on a JSON or remote error; otherwise it returns one ContInfo per element of "Conts".
	 */
	public List<ContInfo> VSimGetContInfo(String sn){
        try
        {
            JSONObject json = new JSONObject();
            json.put("SN", sn);
            
            String sJson = json.toString();
            String sResult = mZDTokenClient.command(10020, 10006, 0, sJson);
            
            JSONObject js = new JSONObject(sResult);
            if(!js.has(J_RESULT)){
            	return null;
            }
            js = js.getJSONObject(J_RESULT);
            
            // "Size" only decides emptiness; the loop count comes from the length of the "Conts"
            // array.
            if(js.optInt("Size")==0)
            {
                return null;
            }
            
            List<ContInfo> contList = new ArrayList<ContInfo>();
            
            JSONArray array = js.getJSONArray("Conts"); 
            for(int i=0; i < array.length(); i++)  
            {  
                JSONObject jsonCont = array.getJSONObject(i);
                
                ContInfo cont = new ContInfo();
                // A missing Type, Index or State makes getInt throw, which drops the whole list
                // and returns null; a missing Name becomes "" through optString.
                cont.Type = jsonCont.getInt("Type");
                cont.Index = jsonCont.getInt("Index");
                cont.State = jsonCont.getInt("State");
                cont.Name = jsonCont.optString("Name");
                cont.ExchCert = null;
                cont.SignCert = null;
                
                if(jsonCont.has("ExchCert"))
                {
                	cont.ExchCert = Base64_decode(jsonCont.getString("ExchCert"));
                }
                if(jsonCont.has("SignCert"))
                {
                	cont.SignCert = Base64_decode(jsonCont.getString("SignCert"));
                }

                contList.add(cont);
            }
            
            return contList;
        }
        
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return null;
	}
	
    static final String J_ERROR = "error";
    static final String J_RESULT = "result";

    /**
     * NO_WRAP yields one line with no line breaks; null input gives null.
     */
    public static byte[] Base64_encode(byte[] data)
    {
        return data==null ? null : android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Unlike Base64_encode, there is no null check here.
     */
    public static String Base64_encodeToString(byte[] data)
    {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] Base64_decode(byte[] data)
    {
        // DEFAULT decoding also accepts input that contains line breaks.
        return data==null ? null : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static byte[] Base64_decode(String data)
    {
        // Uses the platform default charset; a null string throws NullPointerException, unlike the
        // byte[] overload.
        return  Base64_decode(data.getBytes());
    }
}
