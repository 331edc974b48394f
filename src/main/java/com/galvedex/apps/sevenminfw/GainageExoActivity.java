/*
 * Runs a timed circuit of twelve exercises, each a rest countdown then a work countdown, repeated
 * for the series count in the intent extras. onResume calls enchainement, which picks the exercise
 * for exo and calls excercice; that sets up the rest screen and calls start, which arms
 * mUpdateTimeTask on mHandler every TIMER ms. The task lowers sec by half a second per tick,
 * redraws the pie, plays sounds and at zero runs the ICallback held in next, chaining rest to work
 * to the next exercise. Tapping pauses through a dialog; after the last series a journal row is
 * saved and the activity finishes.
 */
package com.galvedex.apps.sevenminfw;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Tutorial.SoundManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class GainageExoActivity extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * Current series, counted from 1 up to the nb extra; the prev button can lower it again.
	 */
	public int serie = 1;
	/**
	 * Rest before the first exercise: exercise 1 gets startPause+1 seconds, so 6 at the start.
	 * From the second series on it is set to the rest time.
	 */
	public int startPause = 5;
	public Long TSTART = 10L;
	public Long TEMPO = 30L;
	public Long TPAUSE = 10L;
	/**
	 * Tick period in milliseconds; each tick removes 0.5 from sec, so two ticks make one displayed
	 * second.
	 */
	public int TIMER = 500;

	private Bundle params;

	private Handler mHandler = new Handler();
	private ImageView iv, iv2;
	private TextView tv; // le decompteur (temps restant)
	private TextView tt; // le titre un peu audessus (action en cours)
	private TextView tlbl; 
	PowerManager.WakeLock wl;
	private LinearLayout ll;
	private Canvas canvas;
	/**
	 * Length of the running countdown, with sec the seconds left; the pie percentage is sec over
	 * maxSec.
	 */
	private Float maxSec;
	private Float sec;
	/**
	 * Whether whole seconds play the tick sound: false during rest and the closing countdown, and
	 * the tac extra (default true) during work.
	 */
	private Boolean isTac = true;
	
	/**
	 * Continuation run once a countdown reaches zero; start stores it in next.
	 */
	public interface ICallback {
		public void dothis();
	}
	public SoundManager mSoundManager;

	private ICallback next;
	
	private int exo;

	/**
	 * Half the work time during exercise 12's work phase, e.g. 30 gives 15; 0 everywhere else.
	 */
	private int switchSideSec;
	/**
	 * False only for the closing countdown, which then skips the 3-2-1 beeps, the spoken name and
	 * the side switch.
	 */
	private Boolean beepCounter;
	private Resources res; 
	/**
	 * True during rest and the closing countdown. It stops per-tick pie redraws, picks sound 1
	 * rather than 4 for the last three seconds, and lets the name be spoken at 5.
	 */
	private Boolean inPause;
	
    /**
     * Runs each TIMER ms until sec rounds to 0. Trace for start(1): the first tick gives sec 0.5,
     * which Math.round makes 1, so it is not a whole second and the task reposts. The next tick
     * gives 0, which shows 0 and calls next.dothis instead of reposting.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	sec-=0.5f;
        	if (inPause==false) {
        		// Percent rounds sec/maxSec, e.g. 15 of 30 gives 50, a half-circle wedge.
        		drawPie(canvas,Math.round(100*sec/maxSec));
        	}
        	// With two images the pose alternates every half second.
        	if (isSwitchImage) {
            	if (iv.getVisibility()==View.VISIBLE) {
            		iv.setVisibility(View.GONE);
            		iv2.setVisibility(View.VISIBLE);
            	} else {
            		iv.setVisibility(View.VISIBLE);
            		iv2.setVisibility(View.GONE);
            	} 
        	}
        	Integer sec2 = Math.round(sec);
        	// only on whole seconds
        	if (sec==sec2.intValue()) {
        		if (isTac) mSoundManager.playSound(3);
        		tv.setText(sec2.toString());
            	if (beepCounter) {
            		// switchSideSec is 0 except in the side plank's work phase, so the half-time
            		// flip only happens there, because sec2 is above 0 here.
            		if (sec2>0) {
            			// beep counter
            			if (sec2==switchSideSec) {
            				// half-time: switch side
            				mSoundManager.playSound(1);
                    		flipImage();
            			}
		                switch (sec2) {
		                    case 1:
		                    case 2:
		                    case 3:
		                    	// The last three seconds beep with sound 1 in rest and sound 4 in
		                    	// work.
		                    	mSoundManager.playSound(inPause?1:4);
		                    	break;
		                    case 5:
		                    	if (inPause) {
		                    		// Five seconds before work starts, the exercise name is spoken
		                    		// in US English if speech is on.
		                    		speakUSWords(_speech);
		                    	}
		                        break;    
		                    
		                }
	            	}
            	}
            }
            
            // At zero the task is not reposted, so next.dothis alone decides what runs after.
            if (sec2>0) mHandler.postDelayed(mUpdateTimeTask, TIMER); 
            else next.dothis();
            
        }
    };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		res = getResources();
		
		// Extras read here and later: sec, secPause, nb, tts and tac.
		params = this.getIntent().getExtras();

		mSoundManager = new SoundManager();
        mSoundManager.initSounds(getBaseContext());

		// Sound ids used later: 1 and 4 for phase-end beeps and the last three seconds, and 3 for
		// the per-second tick.
		mSoundManager.addSound(1, R.raw.in);
		mSoundManager.addSound(3, R.raw.tac);
		mSoundManager.addSound(4, R.raw.in2);
	  

        ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
			                    LinearLayout.LayoutParams.FILL_PARENT));
		ll.setBackgroundColor(Color.WHITE);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		// The background bitmap is sized to the display. canvas keeps drawing into it, and drawPie
		// invalidates ll so changes show.
		Bitmap bgr = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bgr);
		ll.setBackgroundDrawable(new BitmapDrawable(bgr));
		
		
		tt = new TextView(this);
		tt.setTextSize(18f);
		tt.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(tt);
		

		tv = new TextView(this);
		tv.setTextSize(70f);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(tv);

		tlbl = new TextView(this);
		tlbl.setTextSize(18f);
		tlbl.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(tlbl);

		inPause=true;
		switchSideSec = 0;
		beepCounter = true;

		iv = new ImageView(this);
		ll.addView(iv);
		
		iv2 = new ImageView(this);
		ll.addView(iv2);
		
		setContentView(ll);
		
		exo = 1;
		
		
		// Tapping the screen stops the tick and opens the pause dialog. Once past exercise 12 taps
		// are ignored, so the closing countdown runs out.
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Si on est pas au bout ! 
				if (exo<=12) {
					mHandler.removeCallbacks(mUpdateTimeTask);
					// showDialog builds the dialog through onCreateDialog on first use and shows
					// the same one afterward.
					showDialog(42);
				}
				
			}
		});
		
		
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView adView = new AdView(getApplicationContext());
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setBackgroundColor(Color.WHITE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ll.addView(relativeLayout, rlp);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adView.setLayoutParams(layoutParams);
		relativeLayout.addView(adView);
	    
	    
		// wakelock (empeche le cpu de s'arreter)
	    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	    // The full wake lock keeps the screen on; onResume acquires it and myclose releases it.
	    wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "7minFW Lock");
	    
	    
	    // Speech is created only when the tts extra is true; every speak path checks talker for
	    // null.
	    if (params.getBoolean("tts", false)) {
		    talker = new TextToSpeech(this, this);
	    }else{
	    	talker = null;
	    }
		
	}
	
	/**
	 * Draws the countdown pie: a gray fill, then a white wedge from 12 o'clock, clockwise,
	 * covering percent of the circle. It uses integer math, e.g. 50 gives 180 degrees. The radius
	 * is the full height, so the wedge reaches past the canvas edges.
	 */
	protected void drawPie(Canvas c, int percent) {
	    float w = c.getWidth();
	    float h =c.getHeight();
	    float size;
	    if (w>h) {
	    	size = h/3f;
	    } else {
	    	size = w/3f;
	    }
	    float r = h;
	    Path circle = new Path();
	    circle.addCircle(w/2f,h/2f,r,Path.Direction.CCW);
	    Paint paint = new Paint();
	    paint.setColor(Color.WHITE);
	    paint.setStrokeWidth(5f);
	    paint.setStyle(Paint.Style.FILL);
	    float cx = w/2f;
	    float cy = h/2f;
	    RectF rect = new RectF();
	    rect.set (cx-r,cy-r,cx+r,cy+r);
	    // The gray fill clears the previous wedge before the new one is drawn.
	    c.drawColor(Color.parseColor("#DDDDDD"));
	    
	    c.drawArc (rect,270f, percent*360/100,true,paint);
	    ll.invalidate();	
	}
	
	/**
	 * Mirrors iv's current bitmap left to right and swaps it in, so iv's drawable must be a
	 * BitmapDrawable or the cast fails. It is called at the side plank's half time, so the pose
	 * faces the other side.
	 */
	private void flipImage() {
		Drawable d = iv.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
    
		Bitmap neu = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
    
		BitmapDrawable bdrawable = new BitmapDrawable(neu);
		
		iv.setImageDrawable(bdrawable);
	}

	
	/**
	 * Fits the view's bitmap into a size by size box keeping its aspect ratio, then sizes the view
	 * to match and centers it. E.g. a 400x200 bitmap with size 600 gives scales 1.5 and 3; the
	 * smaller wins, so the result is 600x300.
	 */
	private void scaleImage(ImageView v, int size) {
		Drawable d = v.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		
		// Get current dimensions AND the desired bounding box
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Determine how much to scale: the dimension requiring less scaling is
		// closer to the its side. This way the image always stays inside your
		// bounding box AND either x/y axis touches it.  
		float xScale = ((float) size) / width;
		float yScale = ((float) size) / height;
		float scale = (xScale <= yScale) ? xScale : yScale;

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the ImageView 
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);  
		BitmapDrawable bdrawable = new BitmapDrawable(scaledBitmap);

		// Apply the scaled bitmap
		width = scaledBitmap.getWidth();
		height = scaledBitmap.getHeight();
		v.setImageDrawable(bdrawable);
		// Now change ImageView's dimensions to match the scaled image

		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) v.getLayoutParams();
		ll.width = width;
		ll.height = height;
		v.setLayoutParams(ll);
		
		// These fresh params replace the ones set just above and add centered gravity.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		v.setLayoutParams(params); 
		
		
	}
	
	/**
	 * Converts dp to pixels with the display density, e.g. 75 dp at density 2 gives 150.
	 */
	private int dpToPx(int dp) {
	    float density = getApplicationContext().getResources().getDisplayMetrics().density;
	    return Math.round(dp * density);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
		// Each resume restarts the current exercise from its rest countdown; onStop removed the
		// pending tick. The closing countdown after exercise 12 goes on instead, so the journal
		// entry is not saved twice.
		if (exo<=12) enchainement(); else mHandler.postDelayed(mUpdateTimeTask, TIMER);
	}
	
	/**
	 * Writes one journal row: the current time in milliseconds and the text 12 x work seconds,
	 * e.g. 12 x 30. The Db helper is closed after the insert.
	 */
	public void save2journal() {
		Db d = new Db(getBaseContext());
        SQLiteDatabase dd = d.getWritableDatabase();
		Integer temps = params.getInt("sec",30);
		
		ContentValues cv = new ContentValues();
	    cv.put("date", System.currentTimeMillis());
	    cv.put("txt", "12 x " + temps);
	    dd.insert("journal", "date", cv);
	    d.close();
	}
	
	public void message(String m) {
		Toast.makeText(this,m,Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Starts the step for exo. Steps 1 to 12 set up an exercise; 13 either loops to a new series
	 * or ends the workout.
	 */
	public void enchainement() {
		// Work seconds, rest seconds and series count come from the extras, defaulting to 30, 30
		// and 1.
		Integer temps = params.getInt("sec",30);
		Integer pause = params.getInt("secPause",30);
		Integer nb = params.getInt("nb",1);
		
		

		String tit = res.getString(R.string.app_name);
		// The title shows the exercise number; case 13 puts back the plain app name.
		setTitle(String.format(res.getString(R.string.exo_title), exo+""));
		
		switch (exo) {
		case 1:
			// Exercise 1 rests startPause+1 seconds; the others rest for the secPause extra.
			excercice(R.raw.i01a, R.raw.i01b,startPause+1,temps,"Jumping jacks",1);
			break;
		case 2:
			// A second image of 0 shows one still image with no alternation.
			excercice(R.raw.i02, 0, pause,temps,"Wall sit",2);
			break;
		case 3:
			excercice(R.raw.i03a, R.raw.i03b, pause,temps,"Push-up",3);
			break;
		case 4:
			excercice(R.raw.i04a, R.raw.i04b, pause,temps,"Abdominal crunch",4);
			break;
		case 5:
			excercice(R.raw.i05a, R.raw.i05b, pause,temps,"Step-up onto chair",5);
			break;
		case 6:
			excercice(R.raw.i06a, R.raw.i06b, pause,temps,"Squat",6);
			break;
		case 7:
			excercice(R.raw.i07a, R.raw.i07b, pause,temps,"Triceps dip on chair",7);
			break;
		case 8:
			excercice(R.raw.i08, 0, pause,temps,"Plank",8);
			break;
		case 9:
			excercice(R.raw.i09a, R.raw.i09b, pause,temps,"High knees running in place",9);
			break;
		case 10:
			excercice(R.raw.i10a, R.raw.i10b, pause,temps,"Lunge",10);
			break;
		case 11:
			excercice(R.raw.i11a, R.raw.i11b, pause,temps,"Push-up and rotation",11);
			break;
		case 12:
			excercice(R.raw.i12, 0, pause,temps,"Side plank",12);
			break;
		case 13:
			// If series are left, it resets to exercise 1 with the normal rest before it and
			// recurses to start it.
			if (serie<nb) {
				startPause = pause;
				serie++;
				exo=1;
				enchainement();
			} else {
				// Final state: beeps and ticks off, images hidden and the journal saved. A
				// five-second countdown follows, and its callback finishes the activity.
				inPause = true;
				switchSideSec = 0;
				beepCounter = false;
				tlbl.setText("");
				speakLocalWords(res.getString(R.string.txt_end));
				save2journal();
				setTitle(tit);
				tt.setText(res.getString(R.string.txt_end));
				tv.setText("");
				iv.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				tv.setTextColor(Color.WHITE);
				isTac = false;
				start(5,new ICallback() {
					@Override
		            public void dothis() {
		                finish();
		            }
				});
			}
			break;
		}
	}

	/**
	 * Exercise name, spoken five seconds before work begins.
	 */
	private String _speech;
	
	/**
	 * True when the exercise has a second image, which makes each tick swap iv and iv2.
	 */
	private boolean isSwitchImage ;
	
	/**
	 * Shows the rest screen for one exercise, then chains two countdowns: rest for pause seconds,
	 * then work for timing seconds. After that exo rises and enchainement runs the next step.
	 */
	public void excercice(int id, int id2, Integer pause,Integer timing, String lbl,int n) {
		
		_speech = lbl;
		isTac = false;
		
		inPause=true;
		switchSideSec = 0;

		 DisplayMetrics dm = new DisplayMetrics(); 
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		tt.setText(res.getString(R.string.txt_pause));
		tv.setTextColor(Color.BLACK);
		iv.setVisibility(View.VISIBLE);
		// Alpha 80 of 255 dims the images during rest; work sets them back to 255.
		iv.setAlpha(80);
		iv.setImageResource(id);
		
		// Images fit a square six sevenths of the screen width, e.g. 1080 px gives 925 by integer
		// math.
		int wbox = dm.widthPixels * 6/7;
		scaleImage(iv,wbox);
		
		iv2.setVisibility(View.GONE);
		if (id2>0) {
			iv2.setAlpha(80);
			iv2.setImageResource(id2);
			scaleImage(iv2,wbox);
			isSwitchImage=true;
		} else {
			isSwitchImage=false;
		}
		
		
		tlbl.setText(lbl);
		tlbl.setTextColor(Color.GRAY);
		
		start(pause,new ICallback() {
			@Override
            public void dothis() {

				isTac = params.getBoolean("tac", true);
            	mSoundManager.playSound(4); // beep for the real exercice !
            	inPause=false;
				// Only exercise 12 gets a half-time side switch; integer halving gives 22 for 45
				// seconds.
				switchSideSec = (exo==12)?timing/2:0;
				tv.setTextColor(Color.RED);
				tt.setText(res.getString(R.string.txt_do));
				iv.setAlpha(255);
				iv2.setAlpha(255);
				tlbl.setTextColor(Color.BLACK);
				
				start(timing,new ICallback() {
					@Override
		            public void dothis() {
						// Sound 1 marks the end of work.
						mSoundManager.playSound(1);	
						exo++;
						enchainement();
					}
				});
			}
		});
	}
	
	
	/**
	 * lancement d'un potentiomètre de x seconde, et affectation du temps au curseur
	 *
	 * @param sec nb second d'attente
	 */
	public void start(Integer sec,ICallback fct) {
		// The pie starts full; during work it shrinks each tick.
		drawPie(canvas,100);
		maxSec = (float) sec;
		
		this.sec = (float) sec;
		tv.setText(sec.toString());
		// Removing any pending tick first keeps a single tick chain; two chains would count down
		// twice as fast.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, TIMER);
		// next is set after the post, but the first tick is TIMER ms away on the same thread, so
		// it sees the new callback.
		next = fct;
	}

	
    @Override
    protected void onStop()
    {
    	myclose();
    	super.onStop();
    }
    
    /**
     * Builds one dialog button. play cancels the dialog, and the cancel listener resumes the tick.
     * prev and next dismiss it instead, which skips that listener, and restart through
     * enchainement at the new exo.
     */
    public ImageButton createButton(int imageId,Dialog dialog,final String cmd,int backgroundId) {
		ImageButton im = new ImageButton(this);
		im.setBackgroundResource(backgroundId);
		im.setHapticFeedbackEnabled(true);
		im.setMinimumHeight(75);
		im.setMinimumWidth(75);
		im.setImageResource(imageId);
		im.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("play".equals(cmd)) { // fermer le dialog, continuer serie en cour 
					dialog.cancel();
				} else if ("prev".equals(cmd)) { // panne : on recommence une pause ! 
					dialog.dismiss();
					// At exercise 1 of series 1, prev just restarts exercise 1; in later series it
					// goes back to exercise 12 of the previous series.
					if (exo==1) {
						if (serie>1) {
							serie--;
							exo= 12;
						}
					} else {
						exo--;
					}
					
					enchainement();
				} else if ("next".equals(cmd)) { // on next (on aime la difficulté), ou panne ?
					dialog.dismiss();
					// Next from exercise 12 reaches 13, which starts the next series or ends the
					// workout.
					exo++;
					enchainement();
				}
			}
			
			
		});
		
		return im;
	}
	
	public Dialog createDialog() {
		// show a dialog
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.dialog_pause);
		// Touching outside also cancels, so it resumes like play.
		dialog.setCanceledOnTouchOutside(true);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout l1 = new LinearLayout(this);
		
		l1.addView(createButton(android.R.drawable.ic_media_previous,dialog,"prev",R.drawable.btnbk));
		l1.addView(createButton(android.R.drawable.ic_media_play,dialog,"play",R.drawable.btnbk_green));
		l1.addView(createButton(android.R.drawable.ic_media_next,dialog,"next",R.drawable.btnbk));


		ll.addView(l1);
		
		dialog.setContentView(ll);
        
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// Resumes the paused countdown from where sec left off.
				GainageExoActivity.this.mHandler.postDelayed(mUpdateTimeTask, TIMER);
			}
		});
		
		return dialog;
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 42 is handled; other ids return null.
		switch(id) {
		case 42:
			dialog = createDialog();
			break;
		}
		
		return dialog;
		
	}
	
	@Override
	public void onBackPressed() {
		// Stops speech, ticking and the wake lock before leaving.
		myclose();
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Shared teardown for onStop, back and onDestroy. talker itself is kept, so a later resume can
	 * still speak.
	 */
	private void myclose() {
		if (talker!=null) {
			talker.stop();
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (wl.isHeld()) wl.release();
	}
	
	
	private TextToSpeech talker;
	
	
	 private static final int MY_DATA_CHECK_CODE = 1234;

	 /**
	  * Speaks at once and replaces queued speech. For local text it sets the device locale before
	  * speaking, then sets US English again.
	  */
	 private void __speakWords(String speech,Boolean isLocal) {
	        // speak straight away
		 if (talker!=null) {
			 if (isLocal) talker.setLanguage(Locale.getDefault());
			 talker.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
			 if (isLocal) talker.setLanguage(Locale.US);
		 }
    }
    
	 private void speakUSWords(String speech) {
		 __speakWords(speech,false);
	 }

	 private void speakLocalWords(String speech) {
		 __speakWords(speech,true);
	 }

	 
	 
	/**
	 * Called back by the TextToSpeech constructor. On error, or when US English is missing or
	 * unsupported, talker becomes null so later speech is skipped, and a toast reports it.
	 */
	@Override
	public void onInit(int status) {
		// check for successful instantiation
		if (talker!=null) {
			if (status == TextToSpeech.SUCCESS) {
				int result = talker.setLanguage(Locale.US);
				if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
				    talker = null;
				}
			}else if (status == TextToSpeech.ERROR) {
			 	talker = null;
			}

			if (talker == null) {
				Toast.makeText(this, res.getString(R.string.txt_tts_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
    
    @Override
    public void onDestroy() {
    	myclose();
    	// Shut down here, not in myclose, so speech still works after onStop and a resume.
    	if (talker!=null) talker.shutdown();
    	super.onDestroy();
    }
}
