package org.gallanix.sensors.it;

import com.welvovel.atlas.dev.service.AtlasClient;
import com.welvovel.atlas.dev.service.AtlasService;
import com.welvovel.atlas.node.service.handler.NodeServiceHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Test helper: an embedded Felix framework that runs the module's bundles, an Atlas client and a
 * node handler that record what they are given, and a hand on a sensor's Swing window.
 */
public class Fixture {

	/** The API packages that the tests share with the bundles, served by the system bundle. */
	public static final String API = "com.welvovel.atlas.dev.service;version=1.0.0,"
			+ "com.welvovel.atlas.node.service.handler;version=1.0.0,"
			+ "org.gallanix.sensors.temperature;version=1.0.0";

	/**
	 * Starts Felix and every bundle of the module (system property "bundles") and of its
	 * dependencies ("bundles.dir"). extraPackages adds the module's own API packages.
	 */
	public static Framework start(String extraPackages) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, API + extraPackages);
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		List<File> files = new ArrayList<File>();
		for (File file : new File(System.getProperty("bundles.dir")).listFiles())
			files.add(file);
		for (String path : System.getProperty("bundles").split(","))
			files.add(new File(path));
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (File file : files)
			bundles.add(framework.getBundleContext().installBundle(file.toURI().toString()));
		for (Bundle bundle : bundles)
			bundle.start();
		return framework;
	}

	/** Stops the framework and closes every window its bundles left open. */
	public static void stop(Framework framework) throws Exception {
		framework.stop();
		framework.waitForStop(10000);
		for (Window window : Window.getWindows())
			window.dispose();
	}

	/** The AtlasService reference whose service is of the given type. */
	public static ServiceReference reference(Framework framework, Class type) throws Exception {
		BundleContext context = framework.getBundleContext();
		for (ServiceReference ref : context.getServiceReferences(AtlasService.class.getName(), null))
			if (type.isInstance(context.getService(ref)))
				return ref;
		throw new AssertionError("no AtlasService of type " + type.getName());
	}

	public static Object service(Framework framework, Class type) throws Exception {
		return framework.getBundleContext().getService(reference(framework, type));
	}

	/** The public field or the result of the public method of a bundle's own class. */
	public static Object field(Object target, String name) throws Exception {
		return target.getClass().getField(name).get(target);
	}

	public static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods())
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length)
				return method.invoke(target, args);
		throw new NoSuchMethodException(name);
	}

	/**
	 * Runs a DeviceFrame's main, checks that the window of the sensor behind it shows its Node ID
	 * and logs two readings within 8 s, then closes the sensor and the windows.
	 */
	public static void runFrameMain(Class frame) throws Exception {
		frame.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		for (int i = 0; i < 80; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && ((List) field(window, "data")).size() > 2) {
					Object sensor = field(window, "updateEvent");
					String nodeId = (String) field(sensor, "nodeId");
					call(sensor, "close");
					for (Window each : Window.getWindows())
						each.dispose();
					if (!nodeId.equals(field((Container) window, 4).getText()))
						throw new AssertionError("Node ID " + nodeId + " not shown");
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window with two readings");
	}

	/** The first line of ReadingLog.txt, which each sensor writes in the working folder. */
	public static String firstLogLine() throws Exception {
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader("ReadingLog.txt"));
		try {
			return in.readLine();
		} finally {
			in.close();
		}
	}

	/** The average that a DataGenerator's main prints. */
	public static double average(Class main) throws Exception {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(bytes, true));
		try {
			main.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = bytes.toString().trim();
		if (!printed.startsWith("average: "))
			throw new AssertionError(printed);
		return Double.parseDouble(printed.substring(9));
	}

	/** An Atlas client that queues each reading and keeps the last properties. */
	public static class Client implements AtlasClient {
		public final BlockingQueue<String> readings = new LinkedBlockingQueue<String>();
		public volatile Properties props;

		public void ReceivedData(String data, Properties props) {
			this.props = props;
			readings.add(data);
		}

		public String next(long millis) throws InterruptedException {
			return readings.poll(millis, TimeUnit.MILLISECONDS);
		}
	}

	/** A node handler that keeps its subscribers and the sources waiting in getData. */
	public static class Node implements NodeServiceHandler {
		public final List<AtlasService> subscribers = new ArrayList<AtlasService>();
		public final List<AtlasService> waiting = new ArrayList<AtlasService>();

		public boolean addSubscriber(AtlasService client) {
			return !subscribers.contains(client) && subscribers.add(client);
		}

		public boolean removeSubscriber(AtlasService client) {
			return subscribers.remove(client);
		}

		public void sendDataToNode(String discoveryTopic) {
		}

		public void sendDataToNode(AtlasService source, String data) {
		}

		public void getData(AtlasService source) {
			waiting.add(source);
		}
	}

	/** The components of a type under root, in the order they were added. */
	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	public static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
		return button(root, type, text, 0);
	}

	/** The index-th button of the text: the Update buttons are 0 Measurement, 1 Sampling Rate. */
	public static <T extends AbstractButton> T button(Container root, Class<T> type, String text, int index) {
		List<T> found = new ArrayList<T>();
		for (T button : all(root, type))
			if (text.equals(button.getText()))
				found.add(button);
		return found.get(index);
	}

	/** The window's text fields: 0 Reading, 1 Mean, 2 Standard Deviation, 3 Sampling Rate, 4 Node ID. */
	public static JTextField field(Container root, int index) {
		return all(root, JTextField.class).get(index);
	}

	public static void type(final JTextField field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** Selects a radio button as a click does, so its action listeners run. */
	public static void select(final AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** A left mouse click, which is what the Update buttons listen to. */
	public static MouseEvent leftClick(AbstractButton button) {
		return new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1,
				false, MouseEvent.BUTTON1);
	}

	/** Clicks the button on the event thread; a dialog it opens is left to dialog(). */
	public static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.dispatchEvent(leftClick(button));
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * A frame of the type made with no listener, set to the constant 1 with Update: the click
	 * must throw nothing and the frame keep the value.
	 */
	public static void updateWithoutAListener(Class type) throws Exception {
		JFrame frame = (JFrame) type.newInstance();
		try {
			select(button(frame, JRadioButton.class, "Constant Value"));
			type(field(frame, 0), "1");
			final AbstractButton update = button(frame, JButton.class, "Update");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					update.dispatchEvent(leftClick(update));
				}
			});
			if (!Integer.valueOf(1).equals(field(frame, "currentMeasurement")))
				throw new AssertionError("value not kept");
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Adds rows to a frame's Data Log as its sensor does: the table hears of each new row, and the
	 * row that finds 500 clears the log to itself and lets a selected row go.
	 */
	public static void logTo500(JFrame frame) throws Exception {
		JTable log = all(frame, JTable.class).get(0);
		final List<TableModelEvent> events = new Vector<TableModelEvent>();
		log.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
		call(frame, "addToLog", "1");
		if (events.isEmpty() || events.get(0).getType() != TableModelEvent.INSERT)
			throw new AssertionError("the table is not told of a new row");
		List data = (List) field(frame, "data");
		while (data.size() < 500)
			call(frame, "addToLog", "1");
		log.setRowSelectionInterval(400, 400);
		call(frame, "addToLog", "2");
		if (data.size() != 1 || log.getSelectedRow() != -1)
			throw new AssertionError(data.size() + " rows, row " + log.getSelectedRow() + " selected");
	}

	/**
	 * A pull request that the node's data and the sensor's next reading meet, while the client
	 * takes 2.5 s over the first: it is answered once.
	 */
	public static void pullIsAnsweredOnce(final Object sensor, String pull) throws Exception {
		call(sensor, "setNodeServiceHandler", new Node());
		Client slow = new Client() {
			public void ReceivedData(String data, Properties props) {
				super.ReceivedData(data, props);
				try {
					if (readings.size() == 1)
						Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
			}
		};
		call(sensor, pull, slow);
		new Thread() {
			public void run() {
				try {
					call(sensor, "DataHandler", "77", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		Thread.sleep(3000);
		if (slow.readings.size() != 1)
			throw new AssertionError("answered " + slow.readings);
	}

	/** The message of the error dialog that is showing, which is then closed; null if none comes. */
	public static String dialog() throws Exception {
		for (int i = 0; i < 50; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					Object message = all((JDialog) window, JOptionPane.class).get(0).getMessage();
					window.dispose();
					return "" + message;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}
}
