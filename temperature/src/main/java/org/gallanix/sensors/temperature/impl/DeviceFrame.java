/*
 * Runs a Swing window that simulates a temperature sensor: it holds the device's limits, defaults
 * and current values in public fields, and shows them across four tabs for measurement, sampling
 * rate, device information and a data log. The constructors must create the log vector, then fill
 * the device parameters, then build the GUI, because each step reads what the one before it set.
 * The two Update buttons check the typed text against fixed bounds and store the values in fields.
 * They then report the change by name and integer value to the optional UpdateEvent, e.g.
 * "Measurement", "Gaussian" or "Samplingrate". The sliders and the Reading/rate text fields mirror
 * each other through stateChanged, and addToLog appends timestamped rows that the Data Log table
 * shows.
 */
package org.gallanix.sensors.temperature.impl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * This is the GUI frame of the TemperatureSensor
 */
public class DeviceFrame extends javax.swing.JFrame implements ChangeListener{
	private JPanel iconPanel;
	private JPanel historyPanel;
	private JPanel readingPanel;
	private JTextPane infoPane;
	private JPanel ratePanel;
	private JButton updateButton;
	private JButton updateRateButton;
	private JButton updateIdButton;
	private JLabel sensornameLabel;
	private JPanel centerPanel;
	private JLabel iconLabel;
	/**
	 * Public so code outside the frame can move it; its range is minMeasurement..maxMeasurement,
	 * and it is enabled only after a constant-value Update succeeds.
	 */
	public JSlider slider;
	private JSlider sliderRate;
	private JTabbedPane tabPane;
	/**
	 * Reading field; it is editable only while the Constant Value radio button is selected, and
	 * stateChanged rewrites it whenever the measurement slider settles.
	 */
	public JTextField textfield;
	private JTextField textRatefield;
	private JTextField textMeanfield;
	private JTextField textSDevfield;
	private JTextField textIdfield;
	private JTable table;
	/**
	 * Switches the form between Gaussian and constant input; it is shared by both radio buttons.
	 */
	private RadioListener radioListener;
	//parameters to provide entity information
	public int maxMeasurement;
	public int minMeasurement; 
	/**
	 * Midpoint of the measurement range, computed with integer division in initDeviceParameters.
	 */
	public int defaultMeasurement;
	public String deviceName;
	public String deviceDescription;
	public String deviceVendor;
	public String deviceVersion;
	public String measurementUnit;
	public String measurement;
	/**
	 * Default sampling period in milliseconds, inside the 100..10000 range of the rate slider and
	 * rate validation.
	 */
	public int defaultRate;
	/**
	 * Mean and standard deviation are replaced only by a valid Gaussian-mode Update; sDev is
	 * stored without any range check.
	 */
	public double mean;
	public double sDev;
	public double defaultMean;
	public double defaultSDev;
	/**
	 * Text of the Device Information tab, built once in initGUI from the parameters as they were
	 * at that moment.
	 */
	public String infoText;
	/**
	 * Written by the constant-mode Update, by the Gaussian-mode Update (as the truncated mean) and
	 * by the measurement slider when it settles.
	 */
	public int currentMeasurement;
	/**
	 * Assigned only by the rate slider listener and the rate Update button; initDeviceParameters
	 * never sets it.
	 */
	public int currentRate;
	//listeners
	public UpdateEvent updateEvent; 
	/**
	 * Optional; when null, closing the window only hides and disposes it.
	 */
	public WindowCloseEvent windowCloseEvt;
	//object flags 
	public boolean isGaussian;
	//Used for data logging
	public int vectorCapacityLimit;
	/**
	 * Backing rows of the Data Log table: each element is a two-entry vector of measurement text
	 * and timestamp, capped by vectorCapacityLimit in addToLog.
	 */
	public Vector<Vector> data;
    /**
     * Pattern used by getTime for the Time column of the log.
     */
    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
	
	
	/**
	* Main method to display this 
	* JFrame
	*/
	public static void main(String[] args) {
		// Builds and shows the window on the Swing event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TemperatureSensorImpl sensor = new TemperatureSensorImpl();
				// The node id is generated before the frame exists; nothing in this method copies
				// it into the frame's Node ID field.
				sensor.generateNodeId();
				// The sensor is passed as the UpdateEvent, so each Update button press reaches it.
				DeviceFrame inst = new DeviceFrame(sensor);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	/**
	 * Without an UpdateEvent, Update presses change only this frame's fields and widgets.
	 */
	public DeviceFrame() {
		// The Ocean theme and Metal look-and-feel are set for the whole application, not just this
		// frame; a failure to install them is ignored and the current look stays.
		MetalLookAndFeel.setCurrentTheme(new OceanTheme());
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (Exception e) {
		}	
		//limit of the number of log entries in the Reading history
		//after it reaches 500 fields the rows are removed
		vectorCapacityLimit = 500;
		updateEvent = null; 
		windowCloseEvt = null;
		// Must run before initDeviceParameters, which appends the first log row to this vector.
		data = new Vector();
		initDeviceParameters();
		// Runs last because it reads the device name, limits and defaults set just above.
		initGUI();
	}
	/**
	 * Same setup as the no-argument constructor, except that the given listener receives every
	 * accepted update.
	 */
	public DeviceFrame(UpdateEvent evt) {
		MetalLookAndFeel.setCurrentTheme(new OceanTheme());
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (Exception e) {
		}	
		//limit of the number of log entries in the Reading history
		//after it reaches 500 fields the rows are removed
		vectorCapacityLimit = 500;
		updateEvent = evt; 
		windowCloseEvt = null;
		data = new Vector();
		initDeviceParameters();
		initGUI();
	}
	/**
	 * Sets the listener that is notified when this frame is closed
	 * with the close button.
	 * @param evt
	 */
	public void setWindowCloseEventListener(WindowCloseEvent evt) { 
	     // Replaces any listener set earlier; passing null turns the close notification off.
	     windowCloseEvt = evt;
	}
	/**
	 * Here all device parameters are being initialized
	 */
	public void initDeviceParameters() {
		//initializing all device parameters
		maxMeasurement = 300;
		minMeasurement = -100;
		// With the limits 300 and -100 this gives (300 + -100) / 2 = 100, which is also used as
		// the initial mean and reading.
		defaultMeasurement = (maxMeasurement + minMeasurement)/2;
		deviceName = "Temperature Sensor";
		deviceDescription = "Thermometer";
		deviceVendor = "Example Sensor Labs";
		deviceVersion = "1.0";
		measurementUnit = "Degree (Fahrenheit)";
		measurement = "Temperature";
		currentMeasurement = defaultMeasurement;
		defaultRate = 2000;
		defaultSDev = 10.0;
		defaultMean = defaultMeasurement;
		sDev = defaultSDev;
		mean = defaultMean;
		// Gaussian mode is the starting state, matching the preselected radio button and the
		// disabled slider in initGUI.
		isGaussian = true;
		//initialize data vector
		Vector<String> logEntry = new Vector();
        // Seeds the log with one row (the default reading and the time now), so the table is never
        // empty at start and this row counts toward the 500-row cap.
        logEntry.addElement(""+currentMeasurement);
  		logEntry.addElement(getTime());
  		data.addElement(logEntry);	

	}
	/**
	* This method initializes DeviceGUI 
	* this GUI object can be used to display the performance data
	* and provide a basic UI to send commands to the device 
	*/
	private void initGUI() {
		// One background colour shared by nearly every panel and widget below.
		Color bg = Color.WHITE;
		try {
			// Closing disposes the frame; the window listener added later also notifies
			// windowCloseEvt first.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			{
				iconPanel = new JPanel();	
				getContentPane().add(iconPanel, BorderLayout.WEST);
				iconPanel.setPreferredSize(new Dimension(145, 250));
				iconPanel.setBackground(bg);
				BorderLayout iconfLayout = new BorderLayout();
				iconPanel.setLayout(iconfLayout);
				{
					sensornameLabel = new JLabel();	
					iconPanel.add(sensornameLabel, BorderLayout.NORTH);
					// The HTML body width lets a long device name wrap inside the 145-pixel-wide
					// icon column.
					sensornameLabel.setText("<html><body style=\"width:140\" align=\"center\">"+deviceName+"</body></html>");
					sensornameLabel.setFont(new java.awt.Font("Veranda",java.awt.Font.BOLD,12));
				}
				// Images are loaded from the classpath root; if a resource is absent, getResource
				// returns null and any failure that follows ends up in the catch at the bottom.
				URL myurl = getClass().getResource("/thermometer.png");
				iconLabel = new JLabel(new ImageIcon(myurl));
				iconLabel.setLocation(0, 0);    
				iconPanel.add(iconLabel, BorderLayout.CENTER);
			}
			{
				centerPanel = new JPanel();
				getContentPane().add(centerPanel, BorderLayout.CENTER);
				BorderLayout centerLayout = new BorderLayout();
				centerPanel.setLayout(centerLayout);
				centerPanel.setBackground(Color.white);
				{
					tabPane = new JTabbedPane();
					tabPane.setBackground(Color.blue);
					centerPanel.add(tabPane, BorderLayout.CENTER);
					// Keeps the selected tab white and the others tinted whenever the selection
					// changes.
					tabPane.addChangeListener( new TabChangeListener() ); 
					{
						//Creating measurement performance information
						ImageIcon tabIconReading = new ImageIcon(getClass().getResource("/3d.png"));
						readingPanel = new JPanel();
						tabPane.addTab("Measurement", tabIconReading, readingPanel, "Adjust readings for the sensor");
						BorderLayout readingLayout = new java.awt.BorderLayout();
						readingPanel.setLayout(readingLayout);
						// Tab indices follow the order tabs are added: 0 Measurement, 1 Sampling
						// Rate, 2 Device Information, 3 Data Log.
						tabPane.setMnemonicAt(0, KeyEvent.VK_1);
						readingPanel.setBackground(bg);
						{
							slider = new JSlider(minMeasurement, maxMeasurement);
							slider.setMajorTickSpacing(50);
							slider.setMinorTickSpacing(5);
							slider.setPaintLabels(true);
							slider.setPaintTicks(true);
							slider.setValue(defaultMeasurement);
							slider.setBackground(bg);
							// Starts disabled because Gaussian mode is the default; the
							// constant-mode Update enables it and the Gaussian-mode Update
							// disables it again.
							slider.setEnabled(false);
							readingPanel.add(slider, BorderLayout.CENTER);
						}
						{
							JPanel setReadingPanel = new JPanel();
						    setReadingPanel.setBackground(bg);
							readingPanel.add(setReadingPanel, BorderLayout.SOUTH);
							BorderLayout setReadingLayout = new BorderLayout();
							setReadingPanel.setLayout(setReadingLayout);
							JPanel textPanel = new JPanel();
							textPanel.setBackground(bg);
							setReadingPanel.add(textPanel, BorderLayout.CENTER);
							BorderLayout textLayout = new BorderLayout();
							textPanel.setLayout(textLayout);
							JPanel optionPanel = new JPanel();
							optionPanel.setBackground(bg);
							textPanel.add(optionPanel, BorderLayout.NORTH);
							JLabel icon = new JLabel(" ");
						    icon.setIcon(new ImageIcon(getClass().getResource("/14_pencil.png")));		
						    optionPanel.add(icon);
						    JRadioButton rbutton = new javax.swing.JRadioButton("Gaussian Randomizer");
						    rbutton.setMnemonic(KeyEvent.VK_G);
						    // RadioListener tells the buttons apart by these action commands, so
						    // the strings must match the ones it compares against.
						    rbutton.setActionCommand("gaussian");
						    rbutton.setSelected(true);
						    rbutton.setBackground(bg);
						    optionPanel.add(rbutton);
						    
						    JRadioButton cvbutton = new javax.swing.JRadioButton("Constant Value");
						    cvbutton.setMnemonic(KeyEvent.VK_C);
						    cvbutton.setActionCommand("constant");
						    cvbutton.setSelected(false);
						    cvbutton.setBackground(bg);
						    optionPanel.add(cvbutton);
						    
						    //Group the radio buttons.
						    ButtonGroup group = new ButtonGroup();
						    group.add(cvbutton);
						    group.add(rbutton);		      

							radioListener = new RadioListener();
							cvbutton.addActionListener( radioListener );
							rbutton.addActionListener( radioListener );
						    JPanel constantPanel = new JPanel();
						    constantPanel.setBackground(bg);
						   
						    JPanel gaussianPanel = new JPanel();
						    gaussianPanel.setBackground(bg);
						    textPanel.add(gaussianPanel, BorderLayout.CENTER);
						    
						    JLabel meanLabel = new JLabel ("Mean: ");
							textMeanfield = new JTextField();
							textMeanfield.setText(""+defaultMean);
							textMeanfield.setPreferredSize(new java.awt.Dimension(40, 22));
							
							JLabel sDevLabel = new JLabel ("Standard Deviation: ");
							textSDevfield = new JTextField();
							textSDevfield.setText(""+defaultSDev);
							textSDevfield.setPreferredSize(new java.awt.Dimension(40, 22));
							
							JLabel textLabel = new JLabel ("Reading: ");
							textfield = new JTextField();
							// Not editable while Gaussian mode is active; RadioListener flips this
							// together with the mean and deviation fields.
							textfield.setEditable(false);
							textfield.setText(""+defaultMeasurement);
							textfield.setPreferredSize(new java.awt.Dimension(40, 22));
							
							
							gaussianPanel.add(textLabel);
							gaussianPanel.add(textfield);
							gaussianPanel.add(meanLabel);
							gaussianPanel.add(textMeanfield);
							gaussianPanel.add(sDevLabel);
							gaussianPanel.add(textSDevfield);

							
							
							JPanel buttonPanel = new JPanel();
							buttonPanel.setBackground(bg);
							BorderLayout panelbuttLayout = new BorderLayout();
							buttonPanel.setLayout(panelbuttLayout);
							JLabel empty = new JLabel("  ");
							empty.setPreferredSize(new java.awt.Dimension(100, 35));
							buttonPanel.add(empty, BorderLayout.NORTH);
						
							updateButton = new JButton();
							// The button sits east of the input fields, below a 35-pixel spacer
							// label.
							setReadingPanel.add(buttonPanel, BorderLayout.EAST);
							buttonPanel.add(updateButton, BorderLayout.CENTER);
							updateButton.setText("Update");
							updateButton.setBackground(bg);
							updateButton.setPreferredSize(new java.awt.Dimension(100, 26));
							updateButton.setIcon(new ImageIcon(getClass().getResource("/reload_all_tabs.png")));							
						}	
					}//Reading tab
					{
						//Creating sampling rate panel
						ImageIcon tabIconRate = new ImageIcon(getClass().getResource("/samplingrate.png"));
						ratePanel = new JPanel();
						BorderLayout rateLayout = new java.awt.BorderLayout();
						ratePanel.setLayout(rateLayout);
						tabPane.addTab("Sampling Rate", tabIconRate, ratePanel, "Sampling rate");
						tabPane.setMnemonicAt(1, KeyEvent.VK_2);
						ratePanel.setBackground(bg);
						{
							// Sampling period range in milliseconds, the same 100..10000 bounds
							// the rate Update button checks.
							sliderRate = new JSlider(100,10000);
							sliderRate.setMajorTickSpacing(1000);
							sliderRate.setMinorTickSpacing(100);
							sliderRate.setPaintLabels(true);
							sliderRate.setPaintTicks(true);
							sliderRate.setValue(defaultRate);
							sliderRate.setBackground(bg);
							ratePanel.add(sliderRate, BorderLayout.CENTER);
						}
						{
							JPanel setRatePanel = new JPanel();
							setRatePanel.setBackground(bg);
							ratePanel.add(setRatePanel, BorderLayout.SOUTH);
							// Splits the row into three equal cells; only two of them are filled.
							setRatePanel.setLayout(new java.awt.GridLayout(1,3));
							
							JPanel textRatePanel = new JPanel();
							textRatePanel.setBackground(bg);
							setRatePanel.add(textRatePanel);
						    JLabel textRateLabel = new JLabel ("Edit Sampling Rate: 1 per");
						    textRateLabel.setIcon(new ImageIcon(getClass().getResource("/14_pencil.png")));		
						    textRatefield = new JTextField();
						    textRatefield.setText(""+defaultRate);
						    textRatefield.setPreferredSize(new java.awt.Dimension(35, 25));
						    JLabel unitLabel = new JLabel("mSec");
						    
							textRatePanel.add(textRateLabel);
							textRatePanel.add(textRatefield);
							textRatePanel.add(unitLabel);
						
							JPanel buttonRatePanel = new JPanel();
							buttonRatePanel.setBackground(bg);
							updateRateButton = new JButton();
							setRatePanel.add(buttonRatePanel);
							buttonRatePanel.add(updateRateButton);
							updateRateButton.setText("Update");
							updateRateButton.setBackground(bg);
							updateRateButton.setPreferredSize(new java.awt.Dimension(140, 25));
							updateRateButton.setIcon(new ImageIcon(getClass().getResource("/reload_all_tabs.png")));
						}
					}//Rate tab
					{
						//Creating device and modality information console
						ImageIcon tabIconInfo = new ImageIcon(getClass().getResource("/info.png"));
						JPanel infoPanel = new JPanel();
						BorderLayout infoLayout = new java.awt.BorderLayout();
						infoPanel.setLayout(infoLayout);
						tabPane.addTab("Device Information", tabIconInfo, infoPanel, "Device information");
						tabPane.setMnemonicAt(2, KeyEvent.VK_3);
						 
						{
							JPanel idPanel = new JPanel();
							idPanel.setBackground(bg);
							idPanel.setLayout(new java.awt.GridLayout(1,1));
							infoPanel.add(idPanel, BorderLayout.NORTH);
							
							{
							    JPanel idtextfieldPanel = new JPanel();
							    idtextfieldPanel.setBackground(bg);
							    JLabel idLabel = new JLabel("Node ID  ");
							    textIdfield = new JTextField();
							    textIdfield.setText("");
							    // Read-only; its text comes only from setNodeId.
							    textIdfield.setEditable(false);
							    textIdfield.setPreferredSize(new java.awt.Dimension(40, 25));
							    idtextfieldPanel.add(idLabel);
							    idtextfieldPanel.add(textIdfield);
							    idPanel.add(idtextfieldPanel);
							}
						}
						{
							infoPane = new JTextPane();
							infoPane.setBackground(bg);
							infoPane.setEditable(false);
							infoPanel.add(infoPane, BorderLayout.CENTER);
                            // The tabs line the values up in columns; the labels of different
                            // lengths use one or two tabs to reach the same column.
                            infoText = "  \tName:\t\t"+deviceName+"\n";
                            infoText += "  \tDescription:\t\t"+deviceDescription+"\n";
                            infoText += "  \tVendor:\t\t"+deviceVendor+"\n";
                            infoText += "  \tVersion:\t\t"+deviceVersion+"\n";
                            infoText += "  \tMeasurement:\t"+measurement+"\n";
                            infoText += "  \tUnit:\t\t"+measurementUnit+"\n";
                            infoText += "  \tMinimum measurement:\t"+minMeasurement+"\n";
                            infoText += "  \tMaximum measurement:\t"+maxMeasurement+"\n";
	                        infoPane.setText(infoText);	
					    }
					}//Info tab
					{
						//Creating reading history tab
						ImageIcon tabIconHistory = new ImageIcon(getClass().getResource("/log.png"));
						historyPanel = new JPanel();
						BorderLayout historyLayout = new java.awt.BorderLayout();
						historyPanel.setLayout(historyLayout);
						tabPane.addTab("Data Log", tabIconHistory, historyPanel, "Reading history");
						tabPane.setMnemonicAt(3, KeyEvent.VK_4);
						historyPanel.setBackground(bg);
 
			            //Add table with entries
			            Vector<String> col = new Vector();
			            col.addElement("Measurement");
			            col.addElement("Time");
			            // The table is built directly on the data vector, and addToLog announces
			            // each change to the table's model.
			            table = new JTable(data,col);
			            table.setBackground(bg);
	                    JScrollPane scrollPane = new JScrollPane(table);
	                    table.setFillsViewportHeight(true);
	                    TableColumn column = null;
	                    // Both columns, Measurement and Time, get the same preferred width.
	                    for (int i = 0; i < 2; i++) {
	                    	column = table.getColumnModel().getColumn(i);
	                    	column.setPreferredWidth(100);
	                    }
	                    JPanel listPane = new JPanel();
	                    listPane.setLayout(new BoxLayout(listPane,BoxLayout.PAGE_AXIS));
	                    listPane.add(Box.createRigidArea(new Dimension(0,5)));
	                    listPane.add(scrollPane);
	                    listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	                    listPane.setBackground(bg);
	                    historyPanel.add(listPane,BorderLayout.CENTER);
					}
				}
			}
            // Handles only left mouse clicks; the selected mode decides which fields are read.
            updateButton.addMouseListener ( new MouseAdapter() {
          	    public void mouseClicked( MouseEvent e ) {
 	         	    if ( e.getButton() == MouseEvent.BUTTON1 ) {
 	         	    	int n = 0;
 	         	    	double tempmean = 0;
 	         	    	double tempsdev = 0;
 	         	    	try {
 	         	    		// Constant mode: the Reading field must hold an integer within the
 	         	    		// measurement limits.
 	         	    		if (isGaussian == false) {
	         	    			String text = textfield.getText();
	 	         	    		// Integer parsing rejects decimals: "72" is accepted, while "72.5"
	 	         	    		// or an empty field throws NumberFormatException and goes to the
	 	         	    		// catch below.
	 	         	    		n = (new Integer(text)).intValue();
	 	         	    		// Both ends are inclusive: -100 and 300 are accepted, 301 is
	 	         	    		// refused with a dialog and nothing is changed.
	 	         	    		if ( ( n >= minMeasurement) && (n <= maxMeasurement) ) {
		  	    		    	    currentMeasurement = n;
		                        	slider.setValue(currentMeasurement);
		                        	// Once a fixed value is set, the slider can be dragged; each
		                        	// settled drag updates currentMeasurement and the Reading
		                        	// field, but does not notify updateEvent.
		                        	slider.setEnabled(true);
		                        	System.out.println(""+deviceName+ " -update current measurement: "+currentMeasurement);

		                        	if (updateEvent != null) {
		                        		// The listener gets the new value first and then
		                        		// "Gaussian" with 0, which marks the switch away from
		                        		// random readings.
		                        		updateEvent.updateEvent("Measurement", currentMeasurement);
		                        		//The following call turns off GAUSSIAN part of the sensor 
		                        		updateEvent.updateEvent("Gaussian", 0);
		                        	}
		  	    			    } else {
		  	  	    	            System.out.println(""+deviceName+ " -update current measurement failed: Input value out of bounds!");
	 	  	  	   	                JOptionPane.showMessageDialog(updateButton,"Input value out of bounds!","Input error",JOptionPane.ERROR_MESSAGE);
		  	    			    }//bounds
	 	         	    		
 	         	    		} else {//Gaussian
	 	         	    		// Gaussian mode: both the mean and the deviation are parsed as
	 	         	    		// doubles before either is stored.
	 	         	    		String meanStr = textMeanfield.getText();
	 	         	    		tempmean = (new Double(meanStr)).doubleValue();
	 	         	    		
	 	         	    		String sdevStr = textSDevfield.getText();
	 	         	    		tempsdev = (new Double(sdevStr)).doubleValue();
	 	         	    		// Only the mean is checked against the measurement limits; any
	 	         	    		// parseable deviation is accepted.
	 	         	    		if ( ( tempmean >= minMeasurement) && (tempmean <= maxMeasurement) ) {
		  	    		    	    // The cast truncates toward zero, so a mean of 72.9 puts the
		  	    		    	    // slider at 72 and -3.7 puts it at -3.
		  	    		    	    currentMeasurement = (int)tempmean;
		                        	slider.setValue(currentMeasurement);
		                        	// If the slider value changes here, stateChanged writes the
		                        	// truncated value back into the Reading field.
		                        	slider.setEnabled(false);
		                        	System.out.println(""+deviceName+ " -update mean: "+currentMeasurement+"and standard deviation:"+ tempsdev);

		                        	mean = tempmean;
		                        	sDev = tempsdev;
		                        	if (updateEvent != null) {
		                        		// Only the mode flag is sent; the new mean and sDev are
		                        		// left in this frame's public fields.
		                        		updateEvent.updateEvent("Gaussian", 1);
		                        	}
		  	    			    } else {
		  	  	    	            System.out.println(""+deviceName+ " -update mean and standard deviation failed: Input value out of bounds!");
	 	  	  	   	                JOptionPane.showMessageDialog(updateButton,"Input value out of bounds!","Input error",JOptionPane.ERROR_MESSAGE);
		  	    			    }//bounds
 	         	    		}
		  	    	    } catch (NumberFormatException evt) {
	 	                   // Catches parse failures from both branches, so a bad mean or deviation
	 	                   // also gets this message about integers.
	 	                   JOptionPane.showMessageDialog(updateButton,"Measurement should only be an integer number","Input error",JOptionPane.ERROR_MESSAGE);
		                }
	                }
  	    	    } 
	        }); 
	        //Click event for ratePanel update button 
	        updateRateButton.addMouseListener ( new MouseAdapter() {
          	    // Only left clicks are handled; the typed period must be an integer within the
          	    // slider's range.
          	    public void mouseClicked( MouseEvent e ) { 
          	    	if ( e.getButton() == MouseEvent.BUTTON1 ) {//left click
          	    		int n = 0;
 	         	    	try {
	         	    		String text = textRatefield.getText();
	 	         	    	n = (new Integer(text)).intValue();
	 	         	    	// Inclusive bounds: 100 and 10000 are accepted, 99 is refused with a
	 	         	    	// dialog and the current rate stays as it was.
	 	         	    	if ( ( n >= 100) && (n <= 10000) ) {
	  	    		    	    currentRate = n;
	                        	sliderRate.setValue(currentRate);
	                        	System.out.println(""+deviceName+ " -update current rate: "+currentRate);
	  	    			    	if (updateEvent != null) {
	  	    			    		// The listener receives the period in milliseconds under the
	  	    			    		// name "Samplingrate".
	  	    			    		updateEvent.updateEvent("Samplingrate", currentRate);
	  	    			    	}
	  	    			    } else {
	  	  	    	            System.out.println(""+deviceName+ " -update current measurement failed: Input value out of bounds!");
 	  	  	   	                JOptionPane.showMessageDialog(updateRateButton,"Input value out of bounds!","Input error",JOptionPane.ERROR_MESSAGE);
	  	    			    }//bounds
 	         	    	} catch (NumberFormatException evt) {
 	                        JOptionPane.showMessageDialog(updateRateButton,"Rate should only be an integer number","Input error",JOptionPane.ERROR_MESSAGE);
		            	}    
	  	    	    }
          	    }
	        });
            //now add listeners for slider controls
	        slider.addChangeListener(this);
	        // Registered only after both sliders received their initial values, so those setValue
	        // calls did not reach stateChanged.
	        sliderRate.addChangeListener(this);
            // Tells the close listener before hiding and disposing the frame, so the listener can
            // still read the frame's state.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    JFrame frame = (JFrame) evt.getSource();
                    if (windowCloseEvt != null) {
                        windowCloseEvt.onWindowEvent("CloseButton");
                    }
                    frame.setVisible(false);
                    frame.dispose();
                }
            });
	      
            //set background colors
	        for (int i=0;i< tabPane.getTabCount();i++) {
	         	// Gives every tab the same tint; the selected one is then made white.
	         	tabPane.setBackgroundAt(i, new Color(192,217,220));
	       }
	        // Tab 0 is selected when the frame first opens, and TabChangeListener takes over
	        // colouring on later changes.
	        tabPane.setBackgroundAt(0, Color.white);  
			pack();
			// The fixed size replaces the size pack computed, and the frame cannot be resized
			// after this.
			setSize(670, 250);
			this.setResizable(false);   
			
		} catch (Exception e) {
			// Any exception here is only printed; the steps after it, such as listener wiring and
			// sizing, are skipped.
			e.printStackTrace();
		}
	}
	/**
     * A slider's value changed. Find out which slider and handle it.
     */
    public void stateChanged(ChangeEvent e) {
        // One listener serves both sliders; the event source decides which field and text box are
        // updated.
        if (e.getSource() == slider) {
            JSlider source = (JSlider)e.getSource();
            // Ignores intermediate drag values, so the fields change only when the user releases
            // the slider.
            if (source.getValueIsAdjusting() == false) {
                // Only the frame's own fields change here; updateEvent is not told of slider
                // moves.
                currentMeasurement = source.getValue();
                textfield.setText(""+currentMeasurement);
            } 
        }
        if (e.getSource() == sliderRate) {
            JSlider source = (JSlider)e.getSource();
            if (source.getValueIsAdjusting() == false) {
                currentRate = source.getValue();
                textRatefield.setText(""+currentRate);
            } 
        }
    }
    /**
     * Applies the same tint-and-white scheme as initGUI each time the selected tab changes.
     */
    private class TabChangeListener implements ChangeListener {
    	public void stateChanged (ChangeEvent ce) {
    		int iSelTab = tabPane.getSelectedIndex();
    		for (int i=0;i< tabPane.getTabCount();i++) {
	         	tabPane.setBackgroundAt(i, new Color(192,217,220));
    		} 
    		tabPane.setBackgroundAt(iSelTab, Color.white);  
    	}
    }
    /**
     * The flag it sets decides which branch the measurement Update button runs; the fields'
     * editable state is only a visual guide.
     */
    private class RadioListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	       // Compares without regard to case against the commands set on the radio buttons; any
	       // other command changes nothing.
	       if ( e.getActionCommand().equalsIgnoreCase("constant") ) {
	    	   isGaussian = false;
	    	   textMeanfield.setEditable(false);
	    	   textSDevfield.setEditable(false);
	    	   textfield.setEditable(true);
	       } else if ( e.getActionCommand().equalsIgnoreCase("gaussian") )  {
	    	   isGaussian = true; 
	    	   textMeanfield.setEditable(true);
	    	   textSDevfield.setEditable(true);
	    	   textfield.setEditable(false);
	    	   
	       }
	    }
	}
    /**
     * This Methods get the timestamp, it is used in updating the log
     * @return yyyy-MM-dd HH:mm:ss
     */
    public String getTime() {
        // Reads the current time in the default time zone.
        java.util.Calendar cal = java.util.Calendar.getInstance();
		// A new formatter is created on each call rather than one shared instance.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    return sdf.format(cal.getTime());
	}
    /**
     * This method adds an entry to the log
     * @param n
     */
    public void addToLog(String n) {
    	//This not to let vector grow to unlimited capacity
	    if (data.size() >= vectorCapacityLimit) {
    		// When the cap is reached the whole log is cleared, not just the oldest row. For
    		// example, a call with 500 rows present leaves exactly one row, the new entry.
    		data.removeAllElements();
    		if (table != null) {
    			((AbstractTableModel) table.getModel()).fireTableDataChanged();
    		}
    	}
	    // Each row is a measurement string followed by a timestamp, matching the table's two
	    // columns.
	    Vector<String> newLogEntry = new Vector();
	 	newLogEntry.addElement(n);
  		newLogEntry.addElement(getTime());
  		data.addElement(newLogEntry);
  		// The table exists only once initGUI has run; it is told of each new row.
  		if (table != null) {
  			((AbstractTableModel) table.getModel()).fireTableRowsInserted(data.size() - 1, data.size() - 1);
  		}
    }
    /**
     * This method sets the nodeId in DeviceFrame
     * @param id
     */
    public void setNodeId(String id) {
        textIdfield.setText(id);
    }
}
