/*
 * Startup screen that, after a one-time cookie consent dialog, fetches one remote Parse record
 * holding ad unit IDs and notice settings, then either shows a notice or moves on to Inicio.
 * Non-null ad IDs from the record overwrite the public static fields; missing ones leave those
 * fields unchanged. The notice appears at most once per install, when the record is active and its
 * country list matches the device locale. Every failure path (no network, query error, unreadable
 * field) ends in goToStart. From the notice, OK opens the record's URL and returns to Inicio
 * afterwards, while the close image leads there directly.
 */
package com.belvilio.russian.flag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class Aviso extends Activity implements View.OnClickListener {
	//Store the remote Ad IDs
	public static String interstitialId = "a";
	public static String bannerId = "a";
	public static String secondInterstitialId = "t";

	//Remote ad IDs
	String interstitialAd;
	String bannerAd;
	String secondInterstitialAd;

	//Variables
	String locale;
	String country;
	private SharedPreferences prefs;
	ProgressDialog pDialog;
	public static int pickContactResultCode = 1;
	//Displayed text and URL to show if app is out of date
	private String tituloAviso = "";
	private String textoAviso = "";
	private String textoBoton = "";
	String url = null;
	String tipoAviso;
	private int hits = 0;
	boolean activo = false;
	private TextView aviso;
	private TextView titulo;
	private Button okAviso;
	private ImageView cerrar;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This private "localPreferences" file is separate from the default preferences, and its
		// "isFirstRun" flag gates only the consent dialog.
		SharedPreferences preferences = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
		if (preferences.getBoolean("isFirstRun", true)) {
			// First run: ask for cookie consent

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so on first run the remote load starts only once the
			// user taps OK.
			builder.setCancelable(false);
			builder.setTitle("Cookies");

			TextView msgTV = new TextView(this);

			// The message is HTML: Html.fromHtml turns the anchor into a link span, and
			// LinkMovementMethod lets the TextView respond to taps on it.
			String addDetail = "We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.<br/> <a href=\"";
			String addDetail2 = "http://www.google.com/intl/es/policies/privacy/partners";

			addDetail = addDetail + addDetail2 + "\">See details</a>";
			msgTV.setText(Html.fromHtml(addDetail));
			msgTV.setMovementMethod(LinkMovementMethod.getInstance());
			msgTV.setPadding(5, 0, 5, 0);
			builder.setView(msgTV);

			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is written before the load starts, so the dialog never returns,
					// even when the load that follows fails.
					preferences
					.edit()
					.putBoolean("isFirstRun", false)
					.commit();

					loadRemoteAds();
				}
			});

			builder.show();

		} else {
			loadRemoteAds();
		}


	}

	private void loadRemoteAds(){
		// prefs is assigned here rather than in onCreate because both onCreate branches reach this
		// method, and the query callback below reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		registerBootReceiver();

		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setMessage("Loading...");
		// The progress dialog cannot be cancelled; each branch below dismisses it before leaving,
		// except the catch inside done(), which runs after it was already dismissed.
		pDialog.setCancelable(false);
		pDialog.show();

		try {
			// With no network, Parse is never initialized and the flow goes straight to Inicio.
			if (isNetworkAvailable(this)) {
				// The backend's address is a setting (R.string.parse_server).
				Parse.initialize(new Parse.Configuration.Builder(this)
						.applicationId("YOUR_PARSE_APPLICATION_ID")
						.clientKey("YOUR_PARSE_CLIENT_KEY")
						.server(getString(R.string.parse_server))
						.build());
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Aviso");
				// Fetches a single "Aviso" object by its id; done() receives either the object or
				// an exception, never both used here.
				query.getInBackground("n7IwvEKeXI", new GetCallback<ParseObject>() {
					public void done(ParseObject object, ParseException e) {
						if (e == null) {
							pDialog.dismiss();

							try{

								// The locale string is later matched by substring against the
								// country list and the language tags in showNotice.
								locale = getResources().getConfiguration().locale.toString();

								interstitialAd = (String) object.get("Interstitial");
								bannerAd = (String) object.get("Banner");
								secondInterstitialAd = (String) object.get("Interstitialsec");

								if(interstitialAd != null){
									interstitialId = interstitialAd;
								}

								if(bannerAd != null){
									bannerId = bannerAd;
								}

								if(secondInterstitialAd != null){
									secondInterstitialId = secondInterstitialAd;
								}

								url = (String) object.get("Url");
								// A missing or non-boolean "Activo" makes this cast or unboxing
								// throw, and so does a wrong type in any field above; the catch
								// sends the user to Inicio.
								activo = (Boolean) object.get("Activo");
								country = (String) object.get("Pais");
								tipoAviso = (String) object.get("Tipoaviso");

							} catch(Exception e1){
								goToStart();
								return;
							}

							// All four must hold: "primeraVez" still true, the record active, and
							// a non-empty Pais list.
							if (prefs.getBoolean("primeraVez", true) && activo && country != null && country.length() != 0) {

								String[] codes = country.split(",");

								boolean showAviso = false;

								for(int i=0;i<codes.length && !showAviso;i++){
									if(locale.contains(codes[i]) || "todos".equals(codes[i])){
										showAviso = true;
									}
								}

								if(showAviso){
									// "primeraVez" is cleared only when the notice is really
									// shown, so a device whose locale did not match can still see
									// it on a later start if Pais changes.
									prefs.edit().putBoolean("primeraVez", false).commit();
									showNotice();
								}
								else{
									//Go to start
									goToStart();
								}
							} else {
								//Go to start
								Aviso.this.goToStart();
							}
						} else {
							// A query error is treated the same as no network.
							pDialog.dismiss();
							goToStart();
						}
					}
				});

			} else {
				pDialog.dismiss();
				goToStart();
			}
		} catch (Exception e) {
			pDialog.dismiss();
			goToStart();
		}

	}

	@SuppressLint("NewApi")
	public void showNotice() {

		// setFinishOnTouchOutside exists only from Honeycomb on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		// Only now does the activity get a layout; until this point only the progress dialog was
		// visible.
		setContentView(R.layout.aviso);

		// A tipoAviso of "1" selects the update texts; any other value, null included, selects the
		// recommendation texts.
		if ("1".equals(tipoAviso)){
			tituloAviso = "Oops";
			textoAviso = "There is a new version available more optimized for Android > 2.3 and have more features \nDonwload the new version\nIts FREE";

			// The checks are independent, so a later match overwrites an earlier one, and English
			// stays only when no tag occurs anywhere in the locale string. Example: "pt_BR"
			// matches only "pt".
			if (locale.contains("es")) {
				textoAviso = "Hay una nueva version disponible mas optimizada para Android > 2.3 y tiene mas opciones.\nDescarga la nueva version\nEs Gratis !";
			}
			if (locale.contains("fr")) {
				textoAviso = "Une nouvelle version am\u00e9lior\u00e9e avec plus d'options est disponible pour Android > 2.3.\nT\u00e9l\u00e9charge la nouvelle version.\nC'est gratuit !";	
			}
			if (locale.contains("ru")) {
				textoAviso = "\u0421\u0443\u0449\u0435\u0441\u0442\u0432\u0443\u0435\u0442 \u043d\u043e\u0432\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f \u0431\u043e\u043b\u0435\u0435 \u043e\u043f\u0442\u0438\u043c\u0430\u043b\u044c\u043d\u0430\u044f \u0434\u043b\u044f \u0410\u043d\u0434\u0440\u043e\u0438\u0434\u0430 >2.3 \u0438\u043c\u0435\u0435\u0442 \u0431\u043e\u043b\u044c\u0448\u0435 \u0438\u043d\u0441\u0442\u0440\u0443\u043c\u0435\u043d\u0442\u043e\u0432.\n\u0421\u043a\u0430\u0447\u0430\u0439 \u043d\u043e\u0432\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u043e.!";	
			}
			if (locale.contains("it")) {
				textoAviso = "\u00c9 disponibile una nuova versione ottimizzata per Android > 2.3 possiede pi\u00fa strumenti\nScarica la nuova versione.\n\u00e8 gratis!";	
			}
			if (locale.contains("uk")) {
				textoAviso = "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u043d\u043e\u0432\u0430, \u0431i\u043b\u044c\u0448 \u043e\u043f\u0442\u0438\u043ci\u0437\u043e\u0432\u0430\u043d\u0430 \u0432\u0435\u0440\u0441i\u044f \u0434\u043b\u044f \u0410\u043d\u0434\u0440\u043ei\u0434 >  2.3 \u044f\u043a\u0430 \u043c\u0430\u044d \u0431i\u043b\u044c\u0448\u0435 \u0438\u043d\u0441\u0442\u0440\u0443\u043c\u0435\u043d\u0442i\u0432.\n\u0417\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0443\u0439 \u043d\u043e\u0432\u0443 \u0432\u0435\u0440\u0441i\u044e.";	
			}
			if (locale.contains("tr")) {
				textoAviso = "Daha fazla Android> 2.3 daha fazla ara\u00e7 var i\u00e7in optimize edilmi\u015f mevcut yeni bir s\u00fcr\u00fcm\u00fc var.\nYeni s\u00fcr\u00fcm\u00fcn\u00fc indirin.\nBu Bedava var.";	
			}
			if (locale.contains("pl")) {
				textoAviso = "Jest nowa , zoptymalizowana  wersja dla systemu Android> 2.3 ma wi\u0119cej narz\u0119dzi.\nPobierz now\u0105 wersj\u0119.\nZa darmo";	
			}
			if (locale.contains("bg")) {
				textoAviso = "\u041d\u0430\u043b\u0438\u0446\u0435 \u0435 \u043d\u043e\u0432\u0430  \u043e\u043f\u0442\u0438\u043c\u0438\u0437\u0438\u0440\u0430\u043d\u0430 \u0432\u0435\u0440\u0441\u0438\u044f \u0437\u0430 Android> 2.3 \u0438\u043c\u0430 \u043f\u043e\u0432\u0435\u0447\u0435 \u0438\u043d\u0441\u0442\u0440\u0443\u043c\u0435\u043d\u0442\u0438.\n\u0418\u0437\u0442\u0435\u0433\u043b\u0435\u0442\u0435 \u043d\u043e\u0432\u0430\u0442\u0430 \u0432\u0435\u0440\u0441\u0438\u044f.\n\u0411\u0435\u0437\u043f\u043b\u0430\u0442\u043d\u043e.";	
			}
			if (locale.contains("pt")) {
				textoAviso = "H\u00e1 uma nova vers\u00e3o dispon\u00edvel mais otimizado para Android> 2.3 e tem mais op\u00e7\u00f5es\nBaixe a nova vers\u00e3o\n\u00c9 gr\u00e1tis!";	
			}
			if (locale.contains("de")) {
				textoAviso = "Es gibt eine neue Version optimiert f\u00fcr Android> 2.3 verf\u00fcgbar, die weitere Optionen hast.\nDownloaden Sie die neue Version\nEs ist kostenlos!";	
			}
			// Title and button label stay in English in every locale.
			textoBoton = "OK";
		}
		else {
			tituloAviso = "Stop";
			textoAviso = "You need to download this other application if you like free applications.\nWe recommend it";

			if (locale.contains("es")) {
				textoAviso = "T\u00fa necesitas descargar esta otra aplicacion si te gustan las aplicaciones gratuitas .\nTe la recomendamos";
			}
			if (locale.contains("fr")) {
				textoAviso = "Vous devez t\u00e9l\u00e9charger cette autre application si vous aimez les applications gratuites.\nNous recommandons";	
			}
			if (locale.contains("ru")) {
				textoAviso = "\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0441\u043a\u0430\u0447\u0430\u0442\u044c \u044d\u0442\u043e\u0442 \u0434\u0440\u0443\u0433\u043e\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435, \u0435\u0441\u043b\u0438 \u0412\u0430\u043c \u043d\u0440\u0430\u0432\u0438\u0442\u0441\u044f \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0445 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439.\n\u041c\u044b \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c \u0435\u0433\u043e";	
			}
			if (locale.contains("it")) {
				textoAviso = "\u00c8 necessario scaricare altre applicazioni, se volete applicazioni gratuite.\nLo consigliamo";	
			}
			if (locale.contains("uk")) {
				textoAviso = "\u0412\u0438 \u043f\u043e\u0432\u0438\u043d\u043d\u0456 \u0437\u0430\u0432\u0430\u043d\u0442\u0430\u0436\u0438\u0442\u0438 \u0446\u0435\u0439 \u0456\u043d\u0448\u0438\u0439 \u0434\u043e\u0434\u0430\u0442\u043e\u043a, \u044f\u043a\u0449\u043e \u0412\u0430\u043c \u043f\u043e\u0434\u043e\u0431\u0430\u0454\u0442\u044c\u0441\u044f \u0431\u0435\u0437\u043a\u043e\u0448\u0442\u043e\u0432\u043d\u0438\u0445 \u0434\u043e\u0434\u0430\u0442\u043a\u0456\u0432.\n\u041c\u0438 \u0440\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0454\u043c\u043e \u0439\u043e\u0433\u043e";	
			}
			if (locale.contains("tr")) {
				textoAviso = "Sen \u00fccretsiz uygulamalar isterseniz bu di\u011fer uygulamay\u0131 indirmeniz gerekir.\nBiz bunu tavsiye";	
			}
			if (locale.contains("pl")) {
				textoAviso = "Nale\u017cy pobra\u0107 t\u0119 inn\u0105 aplikacj\u0119, je\u015bli lubisz darmowe aplikacje.\nPolecamy";	
			}
			if (locale.contains("bg")) {
				textoAviso = "\u0412\u0438\u0435 \u0442\u0440\u044f\u0431\u0432\u0430 \u0434\u0430 \u0438\u0437\u0442\u0435\u0433\u043b\u0438\u0442\u0435 \u0442\u0430\u0437\u0438 \u0434\u0440\u0443\u0433\u0430 \u0437\u0430\u044f\u0432\u043a\u0430, \u0430\u043a\u043e \u0438\u0441\u043a\u0430\u0442\u0435 \u0431\u0435\u0437\u043f\u043b\u0430\u0442\u043d\u0438 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f.\n\u041d\u0438\u0435 \u0433\u043e \u043f\u0440\u0435\u043f\u043e\u0440\u044a\u0447\u0432\u0430\u043c";	
			}
			if (locale.contains("pt")) {
				textoAviso = "Voc\u00ea precisa baixar este outro aplicativo se voc\u00ea gosta de aplica\u00e7\u00f5es gratuitas.\nRecomendamos";	
			}
			if (locale.contains("de")) {
				textoAviso = "Sie m\u00fcssen diese andere Anwendung herunterladen, wenn Sie kostenlose Anwendungen wie.\nWir empfehlen";	
			}
			textoBoton = "OK";
		}
		titulo = (TextView) findViewById(R.id.titulo);
		aviso = (TextView) findViewById(R.id.contenido);
		okAviso = (Button) findViewById(R.id.ok);
		cerrar = (ImageView) findViewById(R.id.button_close);
		titulo.setText(tituloAviso);
		aviso.setText(textoAviso);
		okAviso.setText(textoBoton);
		// Both controls share this activity as listener, and onClick tells them apart by view id.
		okAviso.setOnClickListener(this);
		cerrar.setOnClickListener(this);

		// For the first 2000 ms the close image is gone and unclickable, so only OK or Back can
		// leave the notice.
		cerrar.setVisibility(Button.GONE);
		cerrar.setClickable(false);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				cerrar.setVisibility(Button.VISIBLE);
				cerrar.setClickable(true);
			}
		}, 2000); 

	}

	/**
	 * The application context is enough for starting Inicio, and finish() keeps Aviso out of the
	 * back stack.
	 */
	public void goToStart(){
		startActivity(new Intent(getApplicationContext(), Inicio.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok: 
			openUrl();			
			break;
		case R.id.button_close: 
			goToStart();
			break;

		default:
			break;
		}
	}

	/**
	 * If url is null or cannot be opened, a bare ACTION_VIEW intent is started instead; both use
	 * request code 1. When nothing handles that either, it goes on to Inicio.
	 */
	public void openUrl() {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		try{
			intent.setData(Uri.parse(url));
			startActivityForResult(intent, 1);
		} catch (Exception e){
			// The new intent carries no data, so the chooser or handler gets a bare ACTION_VIEW.
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			try{
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e2){
				goToStart();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 comes from openUrl; whatever the result code, coming back leads to
		// Inicio.
		switch (requestCode) {
		case 1:
			goToStart();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity; goToStart still starts Inicio, then
		// calls finish again.
		super.onBackPressed();
		goToStart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics records the time this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo net = manager.getActiveNetworkInfo();
		// Returns true only when an active network exists and is both available and connected;
		// with no active network it returns false.
		return net != null && net.isAvailable() && net.isConnected();
	}

	public void registerBootReceiver() {
		//Do the following on the first run
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// "primeraVezBroad" makes this explicit broadcast to ReceiverBootCompleted go out once per
		// install. The flag is cleared before sending, so a failed send is not retried.
		if (prefs.getBoolean("primeraVezBroad", true)) {
			prefs.edit().putBoolean("primeraVezBroad", false).commit();

			//Create broadcast for ReceiverBootCompleted
			Intent broadcast = new Intent(this, ReceiverBootCompleted.class);
			sendBroadcast(broadcast);	
		}
	}

}
