/*
 * Simulates a digital contact sensor in a Swing window: an icon panel sits beside four tabs for
 * the reading controls, the sampling-rate slider and field, a device information text, and a log
 * table of past readings. The constructors first create the data vector, then call
 * initDeviceParameters (which fills the public fields and adds the first log row), then initGUI,
 * which reads those fields and wraps the same vector in the table. Left clicks on the two Update
 * buttons check the text fields against ranges, store the results in public fields such as
 * currentMeasurement, mean, sDev and currentRate, and report them through UpdateEvent with the
 * keys "Measurement", "Gaussian" and "Samplingrate". Outside code appends readings with addToLog
 * and shows the node ID with setNodeId, and closing the window reports "CloseButton" to the
 * WindowCloseEvent listener before disposing.
 */
package org.gallanix.sensors.digitalcontact.impl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

/*****************************************************************************************************
 * 
 * Device GUI Frame for the DigitalContactSensor 
 * 
 * Frame is composed by a number of tabs, using the Metal look and feel with the Ocean theme
 * 1 - Measurement: radio buttons for ON/OFF measurement and Gaussian/constant value settings
 * 2 - Sampling rate: slider and text field for the sampling rate
 * 3 - Info: holds information such as node ID, measurement type, unit, etc.
 * 4 - History: holds table of measurements for data transfer analysis 
 * 
 *****************************************************************************************************/
public class DeviceFrame extends javax.swing.JFrame implements ChangeListener,ActionListener {
	private JPanel iconPanel; 		//Contains device picture and title 
	private JPanel historyPanel;    //Contains table of measurements 
	private JPanel readingPanel;    //Contains current measurement panel 
	private JTextPane infoPane;  	//Holds device info panel contents
	private JPanel ratePanel;       //Sampling rate panel 	
	private JButton updateButton;   // Buttons for respective panels. Update current measurement panel 
	private JButton updateRateButton; // Sampling rate panel
	private JButton updateIdButton;	//Node ID panel 	

	private JLabel sensornameLabel; //Title for the iconPanel 
	private JPanel centerPanel;     //Holds the tab pane 
	private JLabel iconLabel;   //Label for image used to highlight device on initial GUI window
	public JLabel onOffButtonLable; //On/Off switch state label pic 
	
	public JRadioButton onButton;   //Radio button for On state
	public JRadioButton offButton;	//Radio button for Off state 
	public ButtonGroup group;       //Group on/off radio buttons 

	private JSlider sliderRate;    // JSlider for Sampling Rate
	private JTabbedPane tabPane;
	public JTextField textfield;   // Measurement text field - holds the current reading
	private JTextField textRatefield; //Sampling rate text field 
	private JTextField textMeanfield;  //Mean text field 
	private JTextField textSDevfield;  //Standard Deviation text field 
	private JTextField textIdfield;       // Text Node ID text field 
	private JTable table;	//Holds all measurements on the device since start of program 
	private RadioListener radioListener;
	
	public int maxMeasurement;         //Device's maximum possible measurement 
	public int minMeasurement;         //Device's minimum possible measurement 
	public int defaultMeasurement;	    //Device's default measurement
	public String deviceName;           //Device readable name 
	public String deviceDescription;    //Device description 
	public String deviceVendor;         //Device vendor 
	public String deviceVersion;        //Device version
	public String measurementUnit;      //Device measurement unit 
	public String measurement;          //Device measurement 	
	public int defaultRate;             //Device's sampling rate in millisecon 
	public double mean;		            //Device's Gaussian mean 
	public double sDev;					//Device's Gaussian standard deviation 
	public double defaultMean;	
	public double defaultSDev;
		
	public String infoText;            //Block of text that has all device information 
	public int currentMeasurement;     //Devices current updated measurement
	public int currentRate;            //Device's current sampling rate 
	public UpdateEvent updateEvent;    //Interface used to initiate call to device model 
	public WindowCloseEvent windowCloseEvt;
	public boolean isGaussian;         //Determines if the sensor's measurement mode is Gaussian
	public int vectorCapacityLimit;    //Log size at which the log is cleared. Used to save memory 
	public Vector<Vector> data;	        //Used to populate the JTables vector table 
	
	public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";	   //Used for time formatting 
	
	/**
	 * Builds the sensor on the event dispatch thread, gives it a node ID, and passes it to the
	 * frame as the UpdateEvent receiver, so every valid Update click reaches it; a null location
	 * centers the window on screen.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DigitalContactSensorImpl sensor = new DigitalContactSensorImpl();
				sensor.generateNodeId();
				DeviceFrame inst = new DeviceFrame(sensor);
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	
	/**
	 * Without a callback, the Update handlers change only this frame's fields. The theme is set
	 * before the look and feel is installed so that Metal picks up Ocean colors; if installing
	 * fails, the exception is dropped and the current look and feel stays.
	 */
	public DeviceFrame() {
       // Ocean theme 
		  MetalLookAndFeel.setCurrentTheme( new OceanTheme() );
		 try {
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			} 
		 catch (Exception e) {}
		
		// Row count at which addToLog empties the log before adding the next row.
		vectorCapacityLimit = 500; 
		updateEvent = null;  
		windowCloseEvt = null;
		// Must exist before initDeviceParameters, which appends the first log row to it, and
		// before initGUI, which hands it to the JTable.
		data = new Vector<Vector>();
		this.initDeviceParameters();
		initGUI();
	}

	/**
	 * Same setup as the no-argument constructor, but evt receives every updateEvent call made by
	 * the two Update handlers.
	 */
	public DeviceFrame(UpdateEvent evt) {
       // Ocean theme 
		  MetalLookAndFeel.setCurrentTheme( new OceanTheme() );
		 try {
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			} 
		 catch (Exception e) {}
		
		vectorCapacityLimit = 500; 
		updateEvent = evt;
		windowCloseEvt = null;
		data = new Vector<Vector>();
		this.initDeviceParameters();
		initGUI();
	}
	
	/**
	 * Read only when the window is closing, so it can be set at any time after construction.
	 */
	public void setWindowCloseEventListener(WindowCloseEvent evt) 
	{
		windowCloseEvt = evt;
	}

	/**********************************************
	 * 
	 *   Used to initialize all the device parameters of the device, such as on/off measurements, minimum/maximum, 
	 * readable name, sampling rates, standard deviation, gaussian functions, etc
	 * 
	 **********************************************/
	public void initDeviceParameters() {
		// A contact reading is binary, so the valid range is 0 to 1 and the default is 0 (On).
		maxMeasurement = 1;
		minMeasurement = 0;
		defaultMeasurement =0;
		deviceName = "Digital Contact Sensor";
		deviceDescription ="Digital Contact Sensor";
		deviceVendor = "Example University";
		deviceVersion = "1.0";
		measurementUnit = "NA";
		measurement = "On/Off";
		//Current measurement 
		currentMeasurement = defaultMeasurement;
		defaultRate =2000; // default sampling rate in milliseconds
		//Gaussian function 
		defaultSDev = 1;
		// The cast happens before the division, so the mean is (1 + 0) / 2 = 0.5 rather than the
		// integer result 0.
		defaultMean = (double)(maxMeasurement + minMeasurement)/2;
		sDev = defaultSDev;
		mean = defaultMean;
		isGaussian = true;	//Initially set at a Gaussian measurement function 
		
		// Seeds the log with the default reading "0" and the current time, so the table starts
		// with one row. Each further call to this method appends another row.
		Vector<String> templog = new Vector<String>(); 
		templog.addElement("" + currentMeasurement);
		templog.addElement(getTime());
		data.addElement(templog);
	}
	
	/*******************************************
	 *  Creates GUI interface  
	 ********************************************/
	private void initGUI() {
		final Color bg = Color.WHITE; 				
		try {
			// The window listener below also hides and disposes the frame; this setting makes a
			// close with no listener dispose it too.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			iconPanel = new JPanel();
			getContentPane().add(iconPanel, BorderLayout.WEST);
			iconPanel.setPreferredSize(new java.awt.Dimension(145, 250));
			iconPanel.setBackground(bg);
			iconPanel.setLayout(new BorderLayout());
			sensornameLabel = new JLabel();
			iconPanel.add(sensornameLabel,BorderLayout.NORTH);
			// The HTML width of 140 wraps the device name inside the 145-pixel-wide icon panel.
			sensornameLabel.setText("<html><body style=\"width:140\" align=\"center\">" + deviceName + "</body></html>");
			sensornameLabel.setFont(new Font("Veranda",Font.BOLD,12));
			
			//Image used to highlight the device selected 
			URL myurl = this.getClass().getResource("/contact_connected.png");
			iconLabel = new javax.swing.JLabel(new ImageIcon(myurl));
			iconLabel.setLocation(0,0);
			iconPanel.add(iconLabel,BorderLayout.CENTER);
			
			centerPanel = new JPanel();
			getContentPane().add(centerPanel, BorderLayout.CENTER);
			centerPanel.setLayout(new BorderLayout());
			centerPanel.setBackground(Color.WHITE);
			tabPane = new JTabbedPane();
			tabPane.setBackground(Color.BLUE);
			centerPanel.add(tabPane,BorderLayout.CENTER);
			// Recolors the tabs on every selection change so that only the selected tab is white.
			tabPane.addChangeListener(new TabChangeListener());
			//icon added to the tab
			ImageIcon tabIconReading = new ImageIcon(this.getClass().getResource("/3d.png"));   
			readingPanel= new javax.swing.JPanel();
			tabPane.addTab("Measurement",tabIconReading,readingPanel,"Adjust readings for the sensor");
			readingPanel.setLayout(new BorderLayout());
			// Tab indexes 0 to 3 get Alt+1 to Alt+4, matching the order in which the tabs are
			// added below.
			tabPane.setMnemonicAt(0, KeyEvent.VK_1);
			readingPanel.setBackground(bg);
			JPanel radioOutBoundPanel = new JPanel(); 
			radioOutBoundPanel.setBackground(bg);
			radioOutBoundPanel.setLayout(new BorderLayout());
			//Radio panel for on/off radio buttons
			JPanel radioPanel = new JPanel(); 
			radioPanel.setBackground(bg);
			
			// actionPerformed and the constant-mode Update path switch this icon between switch_on
			// and switch_off.
			onOffButtonLable = new JLabel(new ImageIcon(this.getClass().getResource("/switch_on.png"))); 
			radioPanel.add(onOffButtonLable); 
			// On stands for reading 0 and Off for reading 1 (see actionPerformed). Both buttons
			// start disabled because the frame starts in Gaussian mode; only a valid constant-mode
			// Update enables them.
			onButton = new javax.swing.JRadioButton("On (0)");
			onButton.setMnemonic(KeyEvent.VK_0);
			onButton.setActionCommand("On");
			onButton.setSelected(true);
			onButton.setBackground(bg);
			onButton.setEnabled(false);
			
			offButton = new JRadioButton("Off (1)");
			offButton.setMnemonic(KeyEvent.VK_1);
			offButton.setActionCommand("Off");
			offButton.setSelected(false);
			offButton.setBackground(bg);
			offButton.setEnabled(false);		
	
			// Makes On and Off mutually exclusive. The mode buttons use a separate local group
			// declared below, which hides this field inside the method.
			group = new ButtonGroup(); 
			group.add(onButton); 
			group.add(offButton); 			
			radioPanel.add(onButton); 
			radioPanel.add(offButton);  				
			radioOutBoundPanel.add(radioPanel,BorderLayout.SOUTH);
			readingPanel.add(radioOutBoundPanel,BorderLayout.CENTER);
			
			JPanel setReadingPanel = new JPanel();
			setReadingPanel.setBackground(bg);
			readingPanel.add(setReadingPanel,BorderLayout.SOUTH); 
			setReadingPanel.setLayout(new BorderLayout());
			
			JPanel textPanel = new JPanel(); 
			textPanel.setBackground(bg);
			setReadingPanel.add(textPanel,BorderLayout.CENTER); 
			textPanel.setLayout(new BorderLayout());
			
			JPanel optionPanel = new JPanel(); 
			optionPanel.setBackground(bg);
			textPanel.add(optionPanel,BorderLayout.NORTH); 
			JLabel icon = new JLabel(" ");
			icon.setIcon(new ImageIcon(this.getClass().getResource("/14_pencil.png")));
			optionPanel.add(icon); 
			
			// Starts selected to match isGaussian = true from initDeviceParameters.
			JRadioButton rbutton = new JRadioButton("Gaussian Randomizer");
			rbutton.setMnemonic(KeyEvent.VK_G);
			rbutton.setActionCommand("gaussian");
			rbutton.setSelected(true);
			rbutton.setBackground(bg);
			optionPanel.add(rbutton); 
			
			JRadioButton cvbutton = new JRadioButton("Constant Value");
			cvbutton.setMnemonic(KeyEvent.VK_C);
			cvbutton.setActionCommand("constant");
			cvbutton.setSelected(false);
			cvbutton.setBackground(bg);
			optionPanel.add(cvbutton); 
			
			ButtonGroup  group = new ButtonGroup();
			group.add(cvbutton); 
			group.add(rbutton); 
			
			// Both mode buttons share one listener, which tells them apart by action command.
			radioListener = new RadioListener(); 
			cvbutton.addActionListener(radioListener); 
			rbutton.addActionListener(radioListener); 
			
			JPanel constantPanel = new JPanel(); 
			constantPanel.setBackground(bg);
					
			JPanel gaussianPanel = new JPanel(); 
			gaussianPanel.setBackground(bg);
			textPanel.add(gaussianPanel,BorderLayout.CENTER); 

			JLabel meanLabel = new JLabel("Mean: ");
			textMeanfield = new JTextField();
			// A double concatenated to a string prints as "0.5" and "1.0", so these fields start
			// with the defaults 0.5 and 1.0.
			textMeanfield.setText("" + defaultMean);
			textMeanfield.setPreferredSize(new Dimension(40,22)); 
			
			JLabel sDevLabel = new JLabel("Standard Deviation: ");
			textSDevfield = new JTextField();
			textSDevfield.setText("" + defaultSDev);
			textSDevfield.setPreferredSize(new Dimension(40,22)); 
			
			JLabel textLabel = new JLabel("Reading: "); //Text saying what this text field is for.
			textfield = new JTextField();
			// Read-only in Gaussian mode; RadioListener makes it editable only while Constant
			// Value is selected.
			textfield.setEditable(false);
			textfield.setText("" + defaultMeasurement);
			textfield.setPreferredSize(new Dimension(40,22));
			
			
			gaussianPanel.add(textLabel);
			gaussianPanel.add(textfield);
			gaussianPanel.add(meanLabel);
			gaussianPanel.add(textMeanfield);
			gaussianPanel.add(sDevLabel);
			gaussianPanel.add(textSDevfield);
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.setBackground(bg);
			buttonPanel.setLayout(new BorderLayout());
			JLabel empty = new JLabel("  ");
			empty.setPreferredSize(new Dimension(100,35));
			buttonPanel.add(empty,BorderLayout.NORTH);
			updateButton = new javax.swing.JButton();
			setReadingPanel.add(buttonPanel,BorderLayout.EAST);
			buttonPanel.add(updateButton,BorderLayout.CENTER);
			updateButton.setText("Update");
			updateButton.setBackground(bg);
			updateButton.setPreferredSize(new Dimension(100,26));
			updateButton.setIcon(new ImageIcon(this.getClass().getResource("/reload_all_tabs.png")));
		
			ImageIcon tabIconRate = new ImageIcon(this.getClass().getResource("/samplingrate.png")); 
			ratePanel= new javax.swing.JPanel(); 
			ratePanel.setLayout(new BorderLayout()); 
			tabPane.addTab("Sampling Rate", tabIconRate,ratePanel,"Sampling rate");
			tabPane.setMnemonicAt(1, KeyEvent.VK_2);
			ratePanel.setBackground(bg);
			// The slider spans 100 to 10000 ms, the same bounds the rate Update handler enforces
			// on typed values.
			sliderRate = new JSlider(100,10000);
			sliderRate.setMajorTickSpacing(1000);
			sliderRate.setMinorTickSpacing(100);
			sliderRate.setPaintLabels(true);
			sliderRate.setPaintTicks(true);
			// This runs before the change listener is attached, so no stateChanged fires here and
			// currentRate stays at its default 0 until the slider or the Update button sets it.
			sliderRate.setValue(defaultRate);
			sliderRate.setBackground(bg);
			ratePanel.add(sliderRate,BorderLayout.CENTER); 
			JPanel setRatePanel = new JPanel(); 
			setRatePanel.setBackground(bg);
			ratePanel.add(setRatePanel, BorderLayout.SOUTH); 
			setRatePanel.setLayout(new GridLayout(1,3));
			JPanel textRatePanel = new JPanel();
			textRatePanel.setBackground(bg);
			setRatePanel.add(textRatePanel);
			JLabel textRateLabel = new JLabel("Edit Sampling Rate: 1 per");
			textRateLabel.setIcon(new ImageIcon(this.getClass().getResource("/14_pencil.png")));
			textRatefield = new JTextField();
			textRatefield.setText(""+ defaultRate);
			textRatefield.setPreferredSize(new Dimension(35,25));
			JLabel unitLabel = new JLabel("mSec");
			textRatePanel.add(textRateLabel);
			textRatePanel.add(textRatefield);
			textRatePanel.add(unitLabel);
			
			JPanel buttonRatePanel = new JPanel();
			buttonRatePanel.setBackground(bg);
			updateRateButton = new javax.swing.JButton();
			setRatePanel.add(buttonRatePanel);
			buttonRatePanel.add(updateRateButton);
			updateRateButton.setText("Update");
			updateRateButton.setBackground(bg);
			updateRateButton.setPreferredSize(new Dimension(140,25));
			updateRateButton.setIcon(new ImageIcon(this.getClass().getResource("/reload_all_tabs.png")));
			
			ImageIcon tabIconInfo = new ImageIcon(this.getClass().getResource("/info.png")); 
			JPanel infoPanel = new JPanel();
			infoPanel.setLayout(new BorderLayout()); 
			tabPane.addTab("Device Information",tabIconInfo, infoPanel, "Device information");
			tabPane.setMnemonicAt(2, KeyEvent.VK_3);

			JPanel idPanel = new JPanel();
			idPanel.setBackground(bg);
			idPanel.setLayout(new GridLayout(1,1));
			infoPanel.add(idPanel,BorderLayout.NORTH); 
			
			JPanel idtextfieldPanel = new JPanel(); 
			idtextfieldPanel.setBackground(bg);
			JLabel idLabel = new JLabel("Node ID  ");
			textIdfield = new javax.swing.JTextField();
			// Stays empty until outside code calls setNodeId.
			textIdfield.setText("");
			textIdfield.setEditable(false);
			textIdfield.setPreferredSize(new Dimension(40,25));
			idtextfieldPanel.add(idLabel);
			idtextfieldPanel.add(textIdfield);
			idPanel.add(idtextfieldPanel);		
		
			infoPane = new JTextPane();
			infoPane.setBackground(bg);
			infoPane.setEditable(false);
			infoPanel.add(infoPane,BorderLayout.CENTER);
			// Built once from the fields as they are now; later changes to the public device
			// fields do not refresh this text.
			infoText = "  \tName:\t\t" + deviceName + "\n";
			infoText += "  \tDescription:\t\t" + deviceDescription + "\n"; 
			infoText += "  \tVendor:\t\t" + deviceVendor + "\n"; 
			infoText += "  \tVersion:\t\t" + deviceVersion + "\n"; 
			infoText += "  \tMeasurement:\t" + measurement + "\n"; 
			infoText += "  \tUnit:\t\t" + measurementUnit + "\n";
			infoText += "  \tMinimum measurement:\t" + minMeasurement + "\n";
			infoText += "  \tMaximum measurement:\t" + maxMeasurement + "\n";
			infoPane.setText(infoText);		
			
			ImageIcon tabIconHistory = new ImageIcon(this.getClass().getResource("/log.png"));
			historyPanel = new JPanel();
			historyPanel.setLayout(new BorderLayout());
			tabPane.addTab("Data Log", tabIconHistory,historyPanel, "Reading history");
			tabPane.setMnemonicAt(3, KeyEvent.VK_4);
			historyPanel.setBackground(bg);
			Vector<String> col = new Vector<String>(); 
			col.addElement("Measurement"); 
			col.addElement("Time"); 
			// The JTable's DefaultTableModel stores this very data vector as its row list, so rows
			// that addToLog appends show up once the model is notified. DefaultTableModel extends
			// AbstractTableModel, which is why addToLog's cast works.
			table = new JTable(data, col);
			table.setBackground(bg);
			JScrollPane scrollPane = new JScrollPane(table);
			table.setFillsViewportHeight(true);
			TableColumn column = null;
			// Sets the preferred width of both columns, Measurement and Time, to 100 pixels.
			for(int i = 0; i < 2; i++)
			{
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

		/*************************************************
		 * 
		 * 	UPDATE BUTTON for updating the measurement for the node 
		 ******************************************/
			
			updateButton.addMouseListener(new MouseAdapter() {
                // Only left-button mouse clicks run this handler; the button's action events have
                // no listener. The branch taken depends on isGaussian, which RadioListener sets.
                public void mouseClicked(MouseEvent e) {
                	if (e.getButton() == MouseEvent.BUTTON1 )
                	{
                		int n = 0;
                		double tempmean = 0;
                		double tempsdev = 0;
                		try{
                			// Constant mode: the reading field must parse as an integer between 0
                			// and 1. For example, "1" selects Off, shows the switch_off icon and
                			// reports Measurement 1; "2" only shows the out-of-bounds dialog and
                			// changes nothing.
                			if(isGaussian == false )
                			{
		                			String text = textfield.getText();
		                			n = new Integer(text).intValue();
		                			if(n < minMeasurement || n > maxMeasurement)
		                			{
		                				// Outside range
		                				System.out.println("" + deviceName + " -update current measurement failed: Input value out of bounds!");
		                				JOptionPane.showMessageDialog(updateButton, "Input value out of bounds!", "Input error", JOptionPane.ERROR_MESSAGE);
		                			}
		                			//Valid input range 
		                			else
		                			{
		                				currentMeasurement = n;
		                				if(currentMeasurement == 1) {
		                					offButton.setSelected(true);
		                					onOffButtonLable.setIcon(new ImageIcon(getClass().getResource("/switch_off.png"))); 
		                				}
		                				else {
		                					onButton.setSelected(true);
		                					onOffButtonLable.setIcon(new ImageIcon(getClass().getResource("/switch_on.png")));
		                				}
		                				// The on/off buttons become usable only after a valid
		                				// constant value has been applied.
		                				onButton.setEnabled(true);
		                				offButton.setEnabled(true);
		                				System.out.println("" + deviceName + " -update current measurement: " + currentMeasurement);
		                				// The measurement is sent first and then Gaussian 0, so
		                				// the receiver gets the new value before it is told to
		                				// leave Gaussian mode.
		                				if (updateEvent != null) {
		                					updateEvent.updateEvent("Measurement", currentMeasurement);  
		                					updateEvent.updateEvent("Gaussian", 0);
		                				}
		                			}
                			}
                			// Gaussian
                			else
                			{
                				// Gaussian mode: both fields are parsed as doubles, and only the
                				// mean is checked against 0 to 1. For example, a mean of 0.7 with
                				// a deviation of 0.2 is accepted, while a mean of 1.5 is rejected.
                				// The deviation is stored without a range check.
                				String meanStr = textMeanfield.getText(); 
                				tempmean = new Double(meanStr).doubleValue(); 
                				String sdevStr = textSDevfield.getText(); 
                				tempsdev = new Double(sdevStr).doubleValue(); 
                				if(tempmean < minMeasurement || tempmean  > maxMeasurement)
                				{
                					// Outside range
			                		System.out.println("" + deviceName + " -update mean and standard deviation failed: Input value out of bounds!");
			                		JOptionPane.showMessageDialog(updateButton, "Input value out of bounds!", "Input error", JOptionPane.ERROR_MESSAGE);
                				}
                				//Valid input range 
                				else
                				{
                					onButton.setEnabled(false);
                					offButton.setEnabled(false);
                					System.out.println("" + deviceName + " -update mean: " + tempmean + " and standard deviation:" + tempsdev);
                					mean = tempmean;
                					sDev = tempsdev;
                					// Only the mode flag is sent; the new mean and sDev stay in
                					// the public fields for the receiver to read.
                					if (updateEvent != null) {
                						updateEvent.updateEvent("Gaussian", 1); 
                					}
                				}
                			}
                		}
                		catch(NumberFormatException evt){
                			// Text that does not parse in either mode ends here, before any field
                			// is assigned, so the stored values stay unchanged.
                			JOptionPane.showMessageDialog(updateButton, "Measurement should only be an integer number", "Input error", JOptionPane.ERROR_MESSAGE);
                		}
               		
                	}
                }
            });	
			
		/*************************************************
		 * 
		 * 	UPDATE BUTTON for updating the sampling rate for the node 
		 ******************************************/
			updateRateButton.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                	if (e.getButton() == MouseEvent.BUTTON1 )
                	{
                		int n = 0;
                		try{
	                		// The typed rate must be an integer from 100 to 10000 ms. For example,
	                		// "500" sets currentRate to 500, moves the slider and reports
	                		// Samplingrate 500, while "50" is rejected.
	                		String text = textRatefield.getText();
	                		n = new Integer(text).intValue();
	                		// Outside range
	                		if(n < 100 || n > 10000)
	                		{
	                			System.out.println("" + deviceName + " -update current measurement failed: Input value out of bounds!");
	                			JOptionPane.showMessageDialog(updateRateButton, "Input value out of bounds!", "Input error", JOptionPane.ERROR_MESSAGE);
	                		}
	                		// Valid range
	                		else
	                		{
	                			currentRate = n;
	                			// Moving the slider fires stateChanged, which writes the same
	                			// value back into currentRate and the text field.
	                			sliderRate.setValue(currentRate);
	                			System.out.println("" + deviceName + " -update current rate: " + currentRate);
	                			if (updateEvent != null) {
	                				updateEvent.updateEvent("Samplingrate", currentRate);
	                			}
	                		}
                		}
                		catch(NumberFormatException evt){
                			JOptionPane.showMessageDialog(updateRateButton, "Rate should only be an integer number", "Input error", JOptionPane.ERROR_MESSAGE);
                		}
                	}
                }
            });	
			
			// Listeners for the sampling rate slider and the on/off radio buttons
			sliderRate.addChangeListener(this);
			// Clicking On or Off only rewrites the reading field and the icon; the reading is
			// applied and reported when Update is pressed in constant mode.
			onButton.addActionListener(this); 
			offButton.addActionListener(this); 

		// The listener is notified before the frame is hidden and disposed, so it can still use
		// the frame while handling the close.
		addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent evt) {
		        JFrame frame = (JFrame)evt.getSource();
		        if (windowCloseEvt != null) {
		            windowCloseEvt.onWindowEvent("CloseButton");
		        }
		        frame.setVisible(false);
				frame.dispose(); 
		    }
			});
			
		// Set initial tab
		for(int i = 0; i < tabPane.getTabCount(); i++)
		{
			// Sets the starting colors: every tab pale blue-grey, then the first tab, which is
			// selected at start, white. TabChangeListener applies the same rule later.
			tabPane.setBackgroundAt(i, new Color(192, 217, 220));
		}
		tabPane.setBackgroundAt(0, Color.white);
			pack();
			// Replaces the size that pack computed with a fixed 670 by 250 window, which cannot be
			// resized.
			setSize(670, 250);
			this.setResizable(false);
		} catch (Exception e) {
			// A failure at any step is printed, and the frame keeps whatever components were built
			// before it.
			e.printStackTrace();
		}
	}
	

	/*******************************************
	 * 
	 *  Listener for Sampling Rate Slider 
	 *******************************************/
	@Override
	public void stateChanged(ChangeEvent e) {
		// getValueIsAdjusting is true while the knob is being dragged, so only the final value on
		// release is copied to currentRate and the text field.
		if (e.getSource() == sliderRate) {
			JSlider source = (JSlider)e.getSource();
			if (!source.getValueIsAdjusting()) {
				currentRate = source.getValue();
				textRatefield.setText("" + currentRate);
			}
		}
	}

	/*************************************
	 * 
	 *  Listener for each of ON/OFF radio buttons 
	 ************************************/
	@Override
	public void actionPerformed(ActionEvent e) {
	  // Compares the action commands "On" and "Off" without regard to case; events with any other
	  // command do nothing.
	  if(e.getActionCommand().equalsIgnoreCase("on"))
		{
		  textfield.setText("0");
		  onOffButtonLable.setIcon(new ImageIcon(this.getClass().getResource("/switch_on.png")));
		}
	    else if(e.getActionCommand().equalsIgnoreCase("off"))
	    {
	    		  textfield.setText("1");
	    		  onOffButtonLable.setIcon(new ImageIcon(this.getClass().getResource("/switch_off.png")));
	    }
	}
	/****************************************
	 * 
	 *  Listener for each of the tabs in GUI
	 *****************************************/
		private class TabChangeListener implements ChangeListener{
		@Override
		public void stateChanged(ChangeEvent ce) {
			
			// Resets every tab to the pale color, then marks only the selected one white.
			int iSelTab = tabPane.getSelectedIndex();
			for(int i = 0; i < tabPane.getTabCount(); i++)
			{
				tabPane.setBackgroundAt(i, new Color(192, 217, 220)); 
			}
			tabPane.setBackgroundAt(iSelTab, Color.white);
			
		}
	}
		
	/*******************************************************************
	 * 
	 *  Toggles between a Constant mode and Gaussian mode 
	 *******************************************************************/
	private class RadioListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
		
			// Constant mode makes only the reading editable and Gaussian mode makes only the mean
			// and deviation editable, so the Update handler reads the fields that match
			// isGaussian.
			if (e.getActionCommand().equalsIgnoreCase("constant")) {
				isGaussian = false;  
				textMeanfield.setEditable(false);
				textSDevfield.setEditable(false);
				textfield.setEditable(true); 
			}
			else if (e.getActionCommand().equalsIgnoreCase("gaussian")) {
				isGaussian = true; 
				textMeanfield.setEditable(true);
				textSDevfield.setEditable(true);
				textfield.setEditable(false);
				
			}
		}
	}

	/*************************************************
	 * 
	 *  Returns the time as a string using a predefined format 
	 **************************************************/
	public String getTime() {
		// Builds a new formatter on each call and formats the current local time with
		// DATE_FORMAT_NOW.
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    return sdf.format(cal.getTime());
	}
	
	/****************************************************
	 * 
	 *  Adds a measurement to the data log table; the log is cleared 
	 *  once it reaches the capacity limit 
	 *****************************************************/
	public void addToLog(String n)
	{
		// When the limit of 500 rows is reached, the log is emptied before the new row is added.
		// With the first row from initDeviceParameters, the 499th call brings the size to 500, and
		// the 500th call clears it and leaves a single row.
		if(data.size() >= vectorCapacityLimit)
		{
    		// The table is told the whole data set changed, so it drops the cleared rows before
    		// the single-row insert notice below.
    		data.removeAllElements();
    		if (table != null) {
    			((AbstractTableModel) table.getModel()).fireTableDataChanged();
    		}
		}
		// Each row is a two-element vector holding the measurement and the time, matching the
		// table's two columns.
		Vector<String> newLogEntry = new Vector<String>(); 
		newLogEntry.addElement(n); 
		newLogEntry.addElement(getTime());
		data.addElement(newLogEntry); 
		// The table exists only once initGUI has run; it is told of each new row.
		if (table != null) {
			((AbstractTableModel) table.getModel()).fireTableRowsInserted(data.size() - 1, data.size() - 1);
		}
	}
	
	/**************************************************
	 *  Shows the node ID in the device information tab 
	 **************************************************/
	public void setNodeId(String id)
	{
		// Needs initGUI to have created the field, so it must be called after construction has
		// finished.
		textIdfield.setText(id);
	}

}
