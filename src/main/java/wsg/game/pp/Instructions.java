/*
 * Shows the instructions layout in a window without a title bar and logs the entry.
 */
package wsg.game.pp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class Instructions extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.instructions);
        
        Log.i("hey!!","pasok sa instructions!!" );
        
       
	}
}
