/*
 * Runs six business calculators inside one Android activity by swapping the content view: gross
 * profit and markup from two amounts, a price from a cost and a margin, one value as a percent of
 * another, a compounded annual rate, VAT with gross total, and break-even units. menu() shows the
 * launcher layout, and each of its buttons calls a start_* method. That method sets its layout,
 * rebinds the shared num_txt fields and the calc and exit buttons, and routes an on-screen keypad
 * through its add_string_* helper into whichever field has focus. Pressing calculate runs the
 * matching berechnen_* method, which treats blank fields as 0, writes to the status view and
 * leaves parse failures to the caller's catch, which shows an error dialog. onCreate also
 * increments a counter kept in an app file, and onBackPressed uses that counter with isMain to
 * choose between returning to the menu, finishing, or first asking for a rating.
 */
package an.BusinessCalPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StartCalculator extends Activity {
	/**
	 * calc_button and exit_button are reassigned by every start_* method to the buttons of the
	 * layout just set, so they only point at live views while a calculator screen is showing.
	 */
	Button calc_button, calc_button2, calc_button3, calc_button4, exit_button, back_button;
	/**
	 * num_txt, num_txt2 and, for break-even, num_txt3 point into the current calculator layout.
	 * Each berechnen_* method reads them directly, so it must run only after its own start_* has
	 * bound them; wiring it to that screen's calculate button ensures this.
	 */
	EditText num_txt, num_txt2, num_txt3, volt_txt, daten_txt;
	TextView solution_txt;
	/**
	 * Static, so it lasts as long as the process and is shared by every instance of this activity,
	 * including one recreated after a rotation.
	 */
	static long lastAdTime = 0;
	String[] random, links;
	String operation = "", time_format = "Resistance";	
	/**
	 * Set by showRateAlert so the rating prompt appears at most once per activity instance.
	 */
	Boolean rate = false;
	/**
	 * Holds the counter text read from the file. It keeps its initial "" literal only when the
	 * file could not be read, and onBackPressed tests exactly that reference.
	 */
	String zaehler = "";
	/**
	 * True only while the menu layout is showing; onBackPressed uses it to tell the menu from a
	 * calculator screen.
	 */
	Boolean isMain = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// Logs the milliseconds since lastAdTime; on the first onCreate in a process lastAdTime is
		// 0, so the full current epoch time is logged.
		Log.i("TRANSAPP", "AD TIME DIFF" + (System.currentTimeMillis() - lastAdTime));
		// The stamp moves only when more than 60000 ms (one minute) have passed, so an onCreate
		// within a minute of the last update leaves it unchanged.
		if (System.currentTimeMillis() - lastAdTime > 60000) {
			lastAdTime = System.currentTimeMillis();
		}

		// Any exception that escapes the counter, such as parseInt on the null line of an empty
		// file, is swallowed here so the menu still appears.
		try{
			zugriff_zaehler();
	    	}catch(Exception ex){
	    	}
		
		
		
		// The menu is always the first screen, whatever happened with the counter.
		menu();
	}
	
    /**
     * Counts onCreate runs in a file. It reads the first line into zaehler; if that fails, it
     * writes "1" and leaves zaehler at its initial literal, so the increment below is skipped and
     * the next launch reads 1 and stores 2. Example: a file holding 4 gives zaehler "5", and 5 is
     * written back.
     */
    public void zugriff_zaehler() {    	    	
    	String FILENAME = "businesscalpro_count";     
    	String initial = "1";
    	
    	try {
    	    // openFileInput throws when the file does not exist yet, which is what sends the first
    	    // launch into the catch below.
    	    FileInputStream fis = openFileInput(FILENAME);     	    
    	    BufferedReader input = new BufferedReader(new InputStreamReader(fis));
    	    zaehler = input.readLine();
    	    input.close();
    	} catch (Exception e) {
    		try {	    	
	    		// Seeds the file with 1, so the next launch finds a number to read and increment.
	    		FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_WORLD_READABLE);
	    	    OutputStreamWriter osw = new OutputStreamWriter(fos);
	    		osw.write(initial);
	    		osw.flush();
    			osw.close();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    			
    		}    		
    	}
    	  
    	// != compares references. zaehler is still the "" literal only when the read failed, so
    	// this block runs only after a successful read. A stored value below 0 is left unchanged,
    	// and a null line makes parseInt throw out of this method.
    	if (zaehler != "" && Integer.parseInt(zaehler) > -1) {
    		zaehler = (Integer.parseInt(zaehler) + 1) + "";
    		try {	    	
	    		// Opening with MODE_PRIVATE replaces the old contents, so the file always holds
	    		// just the latest number.
	    		FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
	    	    OutputStreamWriter osw = new OutputStreamWriter(fos);
	    		osw.write(zaehler);
	    		osw.flush();
	    		osw.close();
	    	} catch (Exception e) {
				e.printStackTrace();				
	    	}    		
    		
    	}
    }
    	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}	
	
	/**
	 * Replaces the whole view with the launcher layout. The calculator views and their listeners
	 * are dropped, and the num_txt fields keep their old references until the next start_* rebinds
	 * them.
	 */
	public void menu() {
    	setContentView(R.layout.menu);
    	
    	// Marks the menu as showing, so the back key finishes or prompts instead of calling menu()
    	// again.
    	isMain = true;
    	
    	Button profit = (Button) findViewById(R.id.profit);
    	profit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {               
            	// Cleared before the switch so that the back key on the calculator screen returns
            	// to this menu.
            	isMain = false;
                start_profit();
            }
    	});

    	Button price = (Button) findViewById(R.id.price);
    	price.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isMain = false;
                start_price();
            }
    	});
    	
    	Button operating = (Button) findViewById(R.id.operating);
    	operating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isMain = false;
                start_operating();
            }
    	});

    	Button effective = (Button) findViewById(R.id.effective);
    	effective.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isMain = false;
                start_effective();
            }
    	});

    	Button vat = (Button) findViewById(R.id.vat);
    	vat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isMain = false;
                start_vat();
            }
    	});
    	
    	Button breakeven = (Button) findViewById(R.id.breakeven);
    	breakeven.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	isMain = false;
                start_breakeven();
            }
    	});

	}	
	
	/**
	 * Sets the profit layout and then wires it. Every findViewById below depends on setContentView
	 * having run first, because lookups search only the current layout.
	 */
	public void start_profit() {
		setContentView(R.layout.main_profit);

        calc_button = (Button) findViewById(R.id.buttoncalc);
        exit_button = (Button) findViewById(R.id.exitbutton);

        num_txt = (EditText) findViewById(R.id.num);
        num_txt2 = (EditText) findViewById(R.id.num2);
        // Signed decimal input lets the system keyboard offer a minus sign and a decimal point, as
        // well as the on-screen keypad.
        num_txt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num_txt2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        exit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Exit stays in this activity and rebuilds the menu; it does not finish.
            	menu();            	            	
            }
        });
        
        calc_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Only exceptions from berechnen_profit reach the error dialog. Blanks are already
            	// turned into 0, so in practice this catches text that Double.parseDouble rejects,
            	// such as a lone "." or "1.2.3".
            	try {
            		berechnen_profit();
            	}
            	catch (Exception e) {
            		showErrorAlert();
            	}
            	
            }
        });
    
        // One local is reused for every keypad button. Each listener captures only its own
        // literal, so reassigning back3 does not change listeners set earlier.
        Button back3;
        
        
        back3 = (Button) findViewById(R.id.beins3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("1");
            }
        });

        back3 = (Button) findViewById(R.id.bzwei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("2");
            }
        });

        back3 = (Button) findViewById(R.id.bdrei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("3");
            }
        });

        back3 = (Button) findViewById(R.id.bvier3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("4");
            }
        });

        back3 = (Button) findViewById(R.id.bfuenf3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("5");
            }
        });

        back3 = (Button) findViewById(R.id.bsechs3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("6");
            }
        });

        back3 = (Button) findViewById(R.id.bsieben3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("7");
            }
        });

        back3 = (Button) findViewById(R.id.bacht3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("8");
            }
        });

        back3 = (Button) findViewById(R.id.bneun3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("9");
            }
        });

        back3 = (Button) findViewById(R.id.bnull3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit("0");
            }
        });

        // The keypad accepts a second decimal point; parseDouble then rejects it at calculate
        // time, which shows the error dialog.
        back3 = (Button) findViewById(R.id.bpunkt);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_profit(".");
            }
        });

        back3 = (Button) findViewById(R.id.bdel);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the same "del" literal that add_string_profit compares by reference.
                add_string_profit("del");
            }
        });
        
	}	
	
	/**
	 * Edits whichever profit field has focus, falling back to num2 when num is not focused, and
	 * inserts at the caret instead of appending. Example: "123" with the caret at 2 and input "9"
	 * gives "1293" with the caret at 3; "del" at caret 2 gives "13" with the caret at 1.
	 */
	public void add_string_profit(String input) {
    	EditText text_field;
    	// Looks the views up again instead of using num_txt; while this screen is showing, both
    	// refer to the same layout's fields.
    	if (findViewById(R.id.num).hasFocus()) {
    		text_field = (EditText) findViewById(R.id.num);
    	} else {
    		text_field = (EditText) findViewById(R.id.num2);
    	}
		int pos = text_field.getSelectionStart();		
		// getSelectionStart returns -1 when the field has no cursor, so input then goes to the end
		// of the text.
		if (pos < 0) {
			pos = text_field.getText().toString().length();
		}
    	
    	// Reference comparison works because every caller passes the same interned "del" literal;
    	// any other string takes the insert branch.
    	if (input != "del") {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, pos) + input + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		// pos + 1 assumes exactly one character was inserted, which holds for every key wired
    		// in start_profit.
    		text_field.setSelection(pos + 1);
    	} else {
    		String funk_alt = text_field.getText().toString();
    		// At caret 0, Math.max keeps the cut at 0, so nothing is removed and the text stays
    		// the same.
    		String funk_neu = funk_alt.substring(0, Math.max(pos -1, 0)) + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(Math.max(pos -1, 0));    		
    	}
   	}	
	
	/**
	 * Gross profit is num1 − num2; its percentage is taken of num1 and the markup percentage of
	 * num2. Example: 150 and 100 give 50.0 (50 / 150 → 33.333 %) and markup 50.0 (50.0 %).
	 */
	public void berechnen_profit() {
		String num1 = num_txt.getText().toString();
		String num2 = num_txt2.getText().toString();
		if (num1.equals("")) {
			num1 = "0";
		}
		if (num2.equals("")) {
			num2 = "0";
		}
		// Multiplying by 1000, rounding and dividing by 1000.0 keeps three decimals. The
		// percentage lines scale by 100000 instead, so the extra factor 100 also turns the ratio
		// into a percent.
		double grossprofit = Math.round((Double.parseDouble(num1) - Double.parseDouble(num2))*1000)/1000.0;
		// A zero num1 makes this a double division by zero, which gives NaN or infinity instead of
		// throwing, so no error dialog appears. Math.round maps NaN to 0, so two blank fields show
		// 0.0 %.
		double grossprofitper = Math.round((Double.parseDouble(num1) - Double.parseDouble(num2))/Double.parseDouble(num1)*100000)/1000.0;		
		double markupper = Math.round((Double.parseDouble(num1) - Double.parseDouble(num2))/Double.parseDouble(num2)*100000)/1000.0;		
		
		String res = "";	
		res += "Gross Profit: \n=" + grossprofit + " (" + grossprofitper + " %)\n";		
		// The markup line repeats the same absolute difference; only the base of its percentage
		// changes.
		res += "Markup: \n=" + grossprofit + " (" + markupper + " %)\n";				
		
		((TextView) findViewById(R.id.status)).setText(res);	
		
	}
	
	
	
	/**
	 * Same wiring as start_profit, with the price layout, berechnen_price and add_string_price.
	 */
	public void start_price() {
		setContentView(R.layout.main_price);

        calc_button = (Button) findViewById(R.id.buttoncalc);
        exit_button = (Button) findViewById(R.id.exitbutton);

        num_txt = (EditText) findViewById(R.id.num);
        num_txt2 = (EditText) findViewById(R.id.num2);
        num_txt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num_txt2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        exit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	menu();
            }
        });

        
        calc_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	try {
            		// Exceptions from parsing either field end here and show the error dialog;
            		// blanks never do, because they become 0 first.
            		berechnen_price();
            	}
            	catch (Exception e) {
            		showErrorAlert();
            	}
            	
            }
        });        
        
        Button back3;
        
        
        back3 = (Button) findViewById(R.id.beins3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("1");
            }
        });

        back3 = (Button) findViewById(R.id.bzwei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("2");
            }
        });

        back3 = (Button) findViewById(R.id.bdrei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("3");
            }
        });

        back3 = (Button) findViewById(R.id.bvier3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("4");
            }
        });

        back3 = (Button) findViewById(R.id.bfuenf3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("5");
            }
        });

        back3 = (Button) findViewById(R.id.bsechs3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("6");
            }
        });

        back3 = (Button) findViewById(R.id.bsieben3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("7");
            }
        });

        back3 = (Button) findViewById(R.id.bacht3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("8");
            }
        });

        back3 = (Button) findViewById(R.id.bneun3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("9");
            }
        });

        back3 = (Button) findViewById(R.id.bnull3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("0");
            }
        });

        back3 = (Button) findViewById(R.id.bpunkt);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price(".");
            }
        });

        back3 = (Button) findViewById(R.id.bdel);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_price("del");
            }
        });
        
	}

	/**
	 * Identical in behaviour to add_string_profit: focus on num selects it, anything else selects
	 * num2.
	 */
	public void add_string_price(String input) {
    	EditText text_field;
    	if (findViewById(R.id.num).hasFocus()) {
    		text_field = (EditText) findViewById(R.id.num);
    	} else {
    		text_field = (EditText) findViewById(R.id.num2);
    	}
		int pos = text_field.getSelectionStart();
		if (pos < 0) {
			pos = text_field.getText().toString().length();
		}
    	
    	if (input != "del") {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, pos) + input + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(pos + 1);
    	} else {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, Math.max(pos -1, 0)) + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(Math.max(pos -1, 0));     		
    	}
   	}	
	
	/**
	 * Reads num1 as a cost and num2 as a margin percent m. It computes markup = m / (1 − m/100)
	 * and price = cost × (1 + markup/100). Example: cost 100 and margin 20 give markup 20 / 0.8 =
	 * 25.0 % and price 125.0.
	 */
	public void berechnen_price() {
		String num1 = num_txt.getText().toString();
		String num2 = num_txt2.getText().toString();
		if (num1.equals("")) {
			num1 = "0";
		}
		if (num2.equals("")) {
			num2 = "0";
		}
		
		// Both inputs are rounded to three decimals before use, so digits past the third never
		// affect the result.
		double cost = Math.round(Double.parseDouble(num1)*1000)/1000.0;
		double grossmargin = Math.round(Double.parseDouble(num2)*1000)/1000.0;
		
		double markup = grossmargin/(1-grossmargin/100);
		// This is cost × (1 + markup/100) written with the unrounded markup, so the rounding of
		// markup on the next line does not feed into price.
		double price = cost*(1+(grossmargin)/((1-grossmargin/100)*100));		
		
		markup = Math.round(1000*markup)/1000.0;
		price = Math.round(1000*price)/1000.0;
		
		String res = "";	
		res += "Markup = " + markup + " %\n";		
		res += "Price = " + price;				
		
		((TextView) findViewById(R.id.status)).setText(res);		
	
	}
	
	
	/**
	 * Same wiring as start_profit, with the operating layout, berechnen_operating and
	 * add_string_operating.
	 */
	public void start_operating() {
		setContentView(R.layout.main_operating);

        calc_button = (Button) findViewById(R.id.buttoncalc);
        exit_button = (Button) findViewById(R.id.exitbutton);

        num_txt = (EditText) findViewById(R.id.num);
        num_txt2 = (EditText) findViewById(R.id.num2);
        num_txt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num_txt2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        exit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	menu();
            }
        });

        
        calc_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	try {
            		berechnen_operating();
            	}
            	catch (Exception e) {
            		showErrorAlert();
            	}
            	
            }
        });        
        
        Button back3;
        
        
        back3 = (Button) findViewById(R.id.beins3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("1");
            }
        });

        back3 = (Button) findViewById(R.id.bzwei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("2");
            }
        });

        back3 = (Button) findViewById(R.id.bdrei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("3");
            }
        });

        back3 = (Button) findViewById(R.id.bvier3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("4");
            }
        });

        back3 = (Button) findViewById(R.id.bfuenf3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("5");
            }
        });

        back3 = (Button) findViewById(R.id.bsechs3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("6");
            }
        });

        back3 = (Button) findViewById(R.id.bsieben3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("7");
            }
        });

        back3 = (Button) findViewById(R.id.bacht3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("8");
            }
        });

        back3 = (Button) findViewById(R.id.bneun3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("9");
            }
        });

        back3 = (Button) findViewById(R.id.bnull3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("0");
            }
        });

        back3 = (Button) findViewById(R.id.bpunkt);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating(".");
            }
        });

        back3 = (Button) findViewById(R.id.bdel);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_operating("del");
            }
        });
        
	}	
	
	/**
	 * Identical in behaviour to add_string_profit, for the two fields of the operating layout.
	 */
	public void add_string_operating(String input) {
    	EditText text_field;
    	if (findViewById(R.id.num).hasFocus()) {
    		text_field = (EditText) findViewById(R.id.num);
    	} else {
    		text_field = (EditText) findViewById(R.id.num2);
    	}
		int pos = text_field.getSelectionStart();
		if (pos < 0) {
			pos = text_field.getText().toString().length();
		}
    	
    	if (input != "del") {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, pos) + input + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(pos + 1);
    	} else {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, Math.max(pos -1, 0)) + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(Math.max(pos -1, 0));
    	}
   	}	
	
	public void berechnen_operating() {
		String num1 = num_txt.getText().toString();
		String num2 = num_txt2.getText().toString();
		if (num1.equals("")) {
			num1 = "0";
		}
		if (num2.equals("")) {
			num2 = "0";
		}
		
		// num1 as a percent of num2, with three decimals. Example: 30 and 120 give 25.0 %. An
		// empty or zero second field shows the error dialog.
		if (Double.parseDouble(num2) == 0) {
			showErrorAlert();
			// Returning skips the status update, so the previous result stays visible behind the
			// dialog.
			return;
		}
		// Scaling by 100000 and dividing by 1000.0 gives the percent with three decimals: 1 and 3
		// give 33.333.
		double resd = Math.round(Double.parseDouble(num1)/Double.parseDouble(num2)*100000)/1000.0;
		String res = "= " + resd + "%";
		
		((TextView) findViewById(R.id.status)).setText(res);		
	}
	

	/**
	 * Binds the effective-rate layout. Its keypad adds a minus key, and its decimal key has the id
	 * bdiv instead of bpunkt.
	 */
	public void start_effective() {
		setContentView(R.layout.main_effective);

        calc_button = (Button) findViewById(R.id.buttoncalc);
        exit_button = (Button) findViewById(R.id.exitbutton);

        num_txt = (EditText) findViewById(R.id.num);
        num_txt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num_txt2 = (EditText) findViewById(R.id.num2);        
        num_txt2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        exit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	menu();
            }
        });
        
        if (num_txt != null){
            ((EditText) findViewById(R.id.num)).setText(num_txt.getText().toString());
            
        }
        
        calc_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	try {
            		berechnen_effective();
            	}
            	catch (Exception e) {
            		showErrorAlert();
            	}
            	
            }
        });        
        
        Button back3;
        
        
        back3 = (Button) findViewById(R.id.beins3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("1");
            }
        });

        back3 = (Button) findViewById(R.id.bzwei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("2");
            }
        });

        back3 = (Button) findViewById(R.id.bdrei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("3");
            }
        });

        back3 = (Button) findViewById(R.id.bvier3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("4");
            }
        });

        back3 = (Button) findViewById(R.id.bfuenf3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("5");
            }
        });

        back3 = (Button) findViewById(R.id.bsechs3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("6");
            }
        });

        back3 = (Button) findViewById(R.id.bsieben3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("7");
            }
        });

        back3 = (Button) findViewById(R.id.bacht3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("8");
            }
        });

        back3 = (Button) findViewById(R.id.bneun3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("9");
            }
        });

        back3 = (Button) findViewById(R.id.bnull3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("0");
            }
        });

        // On this screen the button with id bdiv inserts the decimal point.
        back3 = (Button) findViewById(R.id.bdiv);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective(".");
            }
        });

        // The minus key exists only on this screen. A minus in the wrong place is accepted by the
        // keypad and rejected by parseDouble when calculating, which shows the error dialog.
        back3 = (Button) findViewById(R.id.bmin);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("-");
            }
        });

        back3 = (Button) findViewById(R.id.bdel);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_effective("del");
            }
        });

	}
	/**
	 * Unlike the two-field helpers above, it starts from num and switches only when num2 has
	 * focus, so with neither field focused the keys edit num.
	 */
	public void add_string_effective(String input) {
    	EditText text_field = (EditText) findViewById(R.id.num);
    	if (findViewById(R.id.num).hasFocus()) {
    		text_field = (EditText) findViewById(R.id.num);
    	} else if (findViewById(R.id.num2).hasFocus()){
    		text_field = (EditText) findViewById(R.id.num2);
    	}
		int pos = text_field.getSelectionStart();
		if (pos < 0) {
			pos = text_field.getText().toString().length();
		}
    	
    	if (input != "del") {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, pos) + input + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(pos + 1);
    	} else {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, Math.max(pos -1, 0)) + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(Math.max(pos -1, 0));    		
    	}
   	}	
	
	/**
	 * Math.pow with a negative base and a fractional exponent returns NaN, which Math.round maps
	 * to 0; such input shows 0.0 % rather than the error dialog.
	 */
	public void berechnen_effective() {		
	    String zahl_str = num_txt.getText().toString();
	    String zahl_str2 = num_txt2.getText().toString();
	    
	    if(zahl_str.equals("")){
	    	zahl_str = "0";
	    	}
	    if(zahl_str2.equals("")){
	    	zahl_str2 = "0";
	    	}
	   
	    // Double division by a zero or empty second field does not throw, so no error dialog
	    // appears. The exponent is then 0 as well, so the result shows 0.0 %.
	    double zahl_float = Double.parseDouble(zahl_str);
	    double zahl_float2 = Double.parseDouble(zahl_str2);	
	    
		
	    // Annual rate from a nominal percent num1 and num2 periods a year: (1 + num1/(100 × num2))^num2 −
	    // 1, scaled by 10^7 and divided by 10^5 to give a percent with five decimals. Example: 12
	    // and 12 give 1.01^12 − 1 ≈ 0.126825, shown as 12.6825 %.
	    String res = "" + Math.round((Math.pow(1+zahl_float/(100*zahl_float2),zahl_float2)-1)*10000000)/100000.0; 	    
	    
		((TextView) findViewById(R.id.status)).setText("= " + res + " %");		

	    
	}
	
	
	/**
	 * Same wiring as start_profit, with the VAT layout, berechnen_vat and add_string_vat.
	 */
	public void start_vat() {
		setContentView(R.layout.main_vat);

        calc_button = (Button) findViewById(R.id.buttoncalc);
        exit_button = (Button) findViewById(R.id.exitbutton);

        num_txt = (EditText) findViewById(R.id.num);
        num_txt2 = (EditText) findViewById(R.id.num2);
        num_txt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num_txt2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);

                
        exit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	menu();
            }
        });

        
        calc_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	try {
            		// Parse failures in either VAT field end here as the error dialog.
            		berechnen_vat();
            	}
            	catch (Exception e) {
            		showErrorAlert();
            	}
            	
            }
        });        
        
        Button back3;
        
        
        back3 = (Button) findViewById(R.id.beins3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("1");
            }
        });

        back3 = (Button) findViewById(R.id.bzwei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("2");
            }
        });

        back3 = (Button) findViewById(R.id.bdrei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("3");
            }
        });

        back3 = (Button) findViewById(R.id.bvier3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("4");
            }
        });

        back3 = (Button) findViewById(R.id.bfuenf3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("5");
            }
        });

        back3 = (Button) findViewById(R.id.bsechs3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("6");
            }
        });

        back3 = (Button) findViewById(R.id.bsieben3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("7");
            }
        });

        back3 = (Button) findViewById(R.id.bacht3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("8");
            }
        });

        back3 = (Button) findViewById(R.id.bneun3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("9");
            }
        });

        back3 = (Button) findViewById(R.id.bnull3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("0");
            }
        });

        back3 = (Button) findViewById(R.id.bpunkt);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat(".");
            }
        });

        back3 = (Button) findViewById(R.id.bdel);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_vat("del");
            }
        });
        
	}

	/**
	 * Identical in behaviour to add_string_profit, for the two VAT fields.
	 */
	public void add_string_vat(String input) {
    	EditText text_field;
    	if (findViewById(R.id.num).hasFocus()) {
    		text_field = (EditText) findViewById(R.id.num);
    	} else {
    		text_field = (EditText) findViewById(R.id.num2);
    	}
		int pos = text_field.getSelectionStart();
		if (pos < 0) {
			pos = text_field.getText().toString().length();
		}
    	
    	if (input != "del") {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, pos) + input + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(pos + 1);
    	} else {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, Math.max(pos -1, 0)) + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(Math.max(pos -1, 0));     		
    	}
   	}	
	
	/**
	 * VAT is num1 × num2 / 100, kept to three decimals, and the gross total is num1 plus that VAT.
	 * Example: 200 at 19 gives 200 × 19 × 10 = 38000, so VAT 38.0 and a total of 238.0.
	 */
	public void berechnen_vat() {
		String num1 = num_txt.getText().toString();
		String num2 = num_txt2.getText().toString();
		if (num1.equals("")) {
			num1 = "0";
		}
		if (num2.equals("")) {
			num2 = "0";
		}
		
		// Multiplying by 10 and dividing by 1000.0 equals dividing by 100 while rounding at the
		// thousandths: 19.99 at 19 gives round(3798.1) = 3798, shown as 3.798.
		double resv = Math.round(Double.parseDouble(num1)*Double.parseDouble(num2)*10)/1000.0;
		// Adds the already rounded VAT, so the total agrees with the VAT shown: 19.99 + 3.798 =
		// 23.788.
		double resx = Math.round((Double.parseDouble(num1)+resv)*1000)/1000.0;
		String res = "VAT = " + resv + "\nPrice incl. VAT = " + resx;
				
		((TextView) findViewById(R.id.status)).setText(res);		
	}


	
	/**
	 * Same wiring as start_profit, plus a third field num3 that both num_txt3 and add_string_break
	 * handle.
	 */
	public void start_breakeven() {
		setContentView(R.layout.main_breakeven);

        calc_button = (Button) findViewById(R.id.buttoncalc);
        exit_button = (Button) findViewById(R.id.exitbutton);

        num_txt = (EditText) findViewById(R.id.num);
        num_txt2 = (EditText) findViewById(R.id.num2);
        num_txt3 = (EditText) findViewById(R.id.num3);

        num_txt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        num_txt2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // All three fields take signed decimals; each is read by berechnen_break in a different
        // role.
        num_txt3.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);

        exit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	menu();            	            	
            }
        });
        
        calc_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {            	
            	try {
            		berechnen_break();
            	}
            	catch (Exception e) {
            		showErrorAlert();
            	}            	
            }
        });
        
        Button back3;
        
        
        back3 = (Button) findViewById(R.id.beins3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("1");
            }
        });

        back3 = (Button) findViewById(R.id.bzwei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("2");
            }
        });

        back3 = (Button) findViewById(R.id.bdrei3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("3");
            }
        });

        back3 = (Button) findViewById(R.id.bvier3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("4");
            }
        });

        back3 = (Button) findViewById(R.id.bfuenf3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("5");
            }
        });

        back3 = (Button) findViewById(R.id.bsechs3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("6");
            }
        });

        back3 = (Button) findViewById(R.id.bsieben3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("7");
            }
        });

        back3 = (Button) findViewById(R.id.bacht3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("8");
            }
        });

        back3 = (Button) findViewById(R.id.bneun3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("9");
            }
        });

        back3 = (Button) findViewById(R.id.bnull3);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("0");
            }
        });

        back3 = (Button) findViewById(R.id.bpunkt);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break(".");
            }
        });

        back3 = (Button) findViewById(R.id.bdel);
        back3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                add_string_break("del");
            }
        });
        
	}

	/**
	 * Checks num, num2 and num3 for focus in that order; with none focused, the keys edit num.
	 */
	public void add_string_break(String input) {
    	EditText text_field = (EditText) findViewById(R.id.num);
    	if (findViewById(R.id.num).hasFocus()) {
    		text_field = (EditText) findViewById(R.id.num);
    	} else if (findViewById(R.id.num2).hasFocus()){
    		text_field = (EditText) findViewById(R.id.num2);
    	} else if (findViewById(R.id.num3).hasFocus()){
    		text_field = (EditText) findViewById(R.id.num3);
    	}

		int pos = text_field.getSelectionStart();
		if (pos < 0) {
			pos = text_field.getText().toString().length();
		}
    	
    	if (input != "del") {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, pos) + input + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(pos + 1);
    	} else {
    		String funk_alt = text_field.getText().toString();
    		String funk_neu = funk_alt.substring(0, Math.max(pos -1, 0)) + funk_alt.substring(pos,funk_alt.length());
    		text_field.setText(funk_neu);
    		text_field.setSelection(Math.max(pos -1, 0));
    	}
   	}
	
	public void berechnen_break() {
		String num1 = num_txt.getText().toString();
		String num2 = num_txt2.getText().toString();
		String num3 = num_txt3.getText().toString();
		if (num1.equals("")) {
			num1 = "0";
		}
		if (num2.equals("")) {
			num2 = "0";
		}
		if (num3.equals("")) {
			num3 = "0";
		}
		// num1 divided by (num3 − num2), rounded to whole units. Example: 1000 / (15 − 5) = 100
		// units. Equal num2 and num3, or both empty, show the error dialog.
		if (Double.parseDouble(num3) == Double.parseDouble(num2)) {
			showErrorAlert();
			// Returning keeps the previous result on screen while the dialog shows.
			return;
		}
		// Math.round rounds halves upward: 1000 / (15 − 2) ≈ 76.92 gives 77, and 100 / (10 − 2) =
		// 12.5 gives 13.
		int resd = (int) Math.round(Double.parseDouble(num1)/(Double.parseDouble(num3)-Double.parseDouble(num2)));
		String res = "= " + resd + " units";
		
		((TextView) findViewById(R.id.status)).setText(res);
		
	}
	
	
	/**
	 * Builds a new dialog on each call. show() does not block, so the caller's code continues
	 * while the dialog is displayed over the current screen.
	 */
	public void showErrorAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();        
        alertDialog.setTitle("Error");
        alertDialog.setMessage("Value is not valid!");
        
        // An empty listener is enough, because pressing an AlertDialog button dismisses the
        // dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	}
        	});
            
            alertDialog.setIcon(R.drawable.icon);
            alertDialog.show();  
	}
	
	/**
	 * Called only from the rating dialog, when starting the store link throws.
	 */
	public void showInternetAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error");
        
        alertDialog.setMessage("You need an internet connection!");
        
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	}
        	});
            
            alertDialog.setIcon(R.drawable.icon);
            
            alertDialog.show();  
	}

	/**
	 * Sets rate before showing the dialog, so whether the user answers YES or cancels it, the next
	 * back press on the menu finishes instead of prompting again.
	 */
	public void showRateAlert() {
		rate = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 
			builder.setTitle("Rate this App!");
			builder.setMessage("Please Rate this App.");
			        
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				try {
					Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
					// The market: scheme needs an installed app to handle it; with none,
					// startActivity throws ActivityNotFoundException, which the catch turns into
					// showInternetAlert.
					myWebLink.setData(Uri.parse("market://details?id=an.BusinessCalPro"));
					startActivity(myWebLink);
					            						
				}
				catch (Exception e) {
					showInternetAlert();
				}				
			    }
			});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// NO closes the activity, completing the back press that opened the dialog.
				finish();
				 }
				
			});
			
		builder.setIcon(R.drawable.icon);
		 
		builder.show();
	}
	
	/**
	 * On a calculator screen, back returns to menu(). On the menu it finishes the activity, except
	 * in a run where the counter file could not be read, where the first press shows the rating
	 * dialog instead.
	 */
	public void onBackPressed() {       

			
		// == compares references. zaehler still holds its initial literal only if zugriff_zaehler
		// could not read the file, as on the first launch, so the prompt is limited to such runs.
		if(zaehler == "" && isMain) {
			if (!rate) {
				showRateAlert();	
			}
			else {
				finish();
			}
		}
		else if (isMain){
			finish();
		}
		else {
			// Not on the menu, so this rebuilds the menu instead of leaving the activity.
			menu();
		}
		
	}        
	

}
