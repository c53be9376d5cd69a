/*
 * Replays one fixed coordinate as a location result after a 200 ms delay, through the base
 * client's handler and processGpsLocation. The coordinate's provider string is passed to the base
 * class and decides the flag given to processGpsLocation.
 */
package ctrip.android.location;

import android.content.Context;

class CTMockLocationClient extends CTBaseLocationClient
{
    private CTCoordinate2D mMockCoordinate;
    
    public CTMockLocationClient(Context context, CTCoordinate2D mockCoordinate)
    {
        // Dereferences mockCoordinate here, so a null coordinate fails at construction.
        super(context, mockCoordinate.provider);
        
        mMockCoordinate = mockCoordinate;
    }
    
    @Override
    public void startLocate(int timeout, LocationCallback callback)
    {
        setStartTimeout(timeout);
        this.mLocalLocationCallback = callback;
        
        if(null != mMockCoordinate)
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocLog.i("CTMockLocationClient startLocate provider:" + mProvider);
                   // Only the "internal_mock" and "sys_mock" providers pass true.
                   if("internal_mock".equals(mProvider) 
                		   || "sys_mock".equals(mProvider))
                   {
                	   processGpsLocation(mMockCoordinate, true);
                   }
                   else
                   {
                	   processGpsLocation(mMockCoordinate, false);
                   }

                }
            }, 200);

        }
    }
    
    @Override
    public void releaseLocation()
    {
        cleanAllTimeoutMsg();
    }
    
}
