/*
 * Builds a Swing window that displays a generated SVG lift document and, when run as a program,
 * keeps its doors moving. main generates the document, builds the frame, centers and shows it,
 * then registers a listener that opens the doors on each close and closes them on each open. The
 * frame puts the canvas panel in a scroll pane sized from the SVG root's width and height, with a
 * status label below it.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg.swing;

import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.DoorListener;
import fr.mirolor.uha.ff.gl.lift.hard.svg.SVGLiftDocument;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.SVGLiftGenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.w3c.dom.svg.SVGSVGElement;

public class JLiftFrame extends JFrame{
	
	private static final long serialVersionUID = 2753854824570876664L;
	protected final JLiftPanel liftPanel;
	protected JLabel status;
	
	
	public static void main(String[] args) {

		SVGLiftDocument liftDoc = null;
		try {
			liftDoc = new SVGLiftGenerator(3); //Generating the SVG document
		} catch (Exception x) { //If something went wrong when generating...
			x.printStackTrace();
			// A failed generation ends the program, so liftDoc is non-null afterwards even when
			// assertions are disabled.
			System.exit(-1);
		}
		assert liftDoc != null;

		JLiftFrame frame = new JLiftFrame(liftDoc); //Creating the frame (display)

		frame.addWindowListener(new WindowAdapter() { //If the user closes the window, end the program
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.centerOnScreen(); //Center the frame on the screen of the user
		frame.setVisible(true);



		liftDoc.getListenableDoor().addDoorListener(new DoorListener() {


			@Override
			public void doorClosed(Door door) {
				door.openDoors();
			}

			@Override
			public void doorOpened(Door door) {
				door.closeDoors();
			}
		});

		// The listener is registered before this first opening, so the opening's event already
		// triggers the next close.
		liftDoc.getDoor().openDoors();


	}

	public JLiftFrame(SVGLiftDocument doc){
		super("SVG Lift");

		liftPanel = new JLiftPanel(doc); //Creating the panel
		status = new JLabel("",JLabel.LEFT);

		//Creating the frame
		getContentPane().setLayout(new BorderLayout());

		//Setup scroll bars
		JScrollPane scroll = new JScrollPane();
		scroll.getViewport().add(liftPanel); 				//liftPanel is inside a JScrollPane
		getContentPane().add(scroll, BorderLayout.CENTER);

		//Set the size of the frame
		SVGSVGElement root = doc.getDocument().getRootElement();
		// parseInt throws NumberFormatException unless both attributes are plain integers, such as
		// "100" rather than "100px".
		scroll.setPreferredSize(new Dimension(Integer.parseInt(root.getAttribute("width")),Integer.parseInt(root.getAttribute("height"))));

		getContentPane().add(status, BorderLayout.SOUTH);
		showStatus("Lift document loaded.");

		// pack sets the size that centerOnScreen later reads through getSize.
		pack();
	}

	public void centerOnScreen(){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		// Clamping to the screen keeps the location from going negative; for example, an 800x600
		// frame on a 1920x1080 screen is placed at (560, 240).
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	public JLiftPanel getLiftPanel(){return liftPanel;}

	public SVGLiftDocument getLiftDocument(){return getLiftPanel().getLiftDocument();}

	public void showStatus(String status) {this.status.setText(status);}


}
