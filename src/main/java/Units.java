/*
 * Builds a unit-conversion window whose classifications, unit names, ratios and shifts come from
 * the tab-separated file lib/units/units.txt. loadClass collects the distinct classification names
 * from the first column. For the chosen classification, an inner UnitsPerClass rereads the file
 * into parallel arrays of names, ratios and shifts. Both unit combo boxes list those names in file
 * order, so their selected indices index straight into the arrays that convert reads. Choosing a
 * classification rebuilds the UnitsPerClass and both unit lists, and each key release in the input
 * field or a Convert click recomputes the output.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Units extends JFrame
{
  private Object[] classification;
  /**
   * Unit data for the classification currently selected in jcb1; replaced, not mutated, on each
   * selection change.
   */
  private UnitsPerClass cClass;
  private JTextField jtf2,jtf3;
  private JComboBox jcb1,jcb4,jcb5;
  private static Units _instance;
  
  /**
   * Creates the frame on the first call and returns that same frame on every later call.
   */
  public static Units getUnits()
  {
    if (_instance == null)
      _instance = new Units();
    
    return _instance;    
  }
  
  private Units()
  {
    // Must run first, because classification is sorted and handed to jcb1 further down.
    loadClass();
    
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension ds = tk.getScreenSize();
    int h = ds.height;
    int w = ds.width;
    // On a 1920x1080 screen this gives a 1440x360 window placed at (240, 216).
    setSize(w * 3/ 4, h / 3);
    setLocation(w / 8, h / 5);
    setIconImage(tk.getImage("icon.gif"));
    setTitle("Unit Conversion");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        dispose();
      }
    });
    
    JLabel jl1 = new JLabel("Choose a classification"); //first line 
    JLabel jl2 = new JLabel("equals to"); //second line
    
    jtf2 = new JTextField(12); //input
    jtf2.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent ke) {}
      // Converting on key release sees the text after the keystroke has been applied, so the
      // output tracks the input as it is typed.
      public void keyReleased(KeyEvent ke) {
        convert();
      }
      public void keyTyped(KeyEvent ke) {}
    });
    jtf3 = new JTextField(12); //output
         
    // Natural String order, so the classification list is alphabetical whatever order the file or
    // the HashMap gives.
    Arrays.sort(classification);
    
    jcb1 = new JComboBox(classification);
    // Selecting before the listener is attached keeps the listener from running while jcb4 and
    // jcb5 are still null. With no classifications, index 0 does not exist and construction fails.
    jcb1.setSelectedIndex(0);    
    cClass = new UnitsPerClass((String) jcb1.getSelectedItem());
    
    jcb1.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent ae) { 
        cClass = new UnitsPerClass((String) jcb1.getSelectedItem());
        // Both unit lists are rebuilt from the new cClass so their indices line up with its arrays
        // again.
        jcb4.removeAllItems();
        jcb5.removeAllItems();
        for(int i = 0;i < cClass.getNames().length; i++)
          {
          jcb4.addItem(cClass.getNames()[i]);
        jcb5.addItem(cClass.getNames()[i]);        
          }
        clear();
      } 
    });    
    
    jcb4 = new JComboBox(cClass.getNames()); //input units

    jcb5 = new JComboBox(cClass.getNames()); //output units

    JPanel jpan1 = (JPanel) getContentPane();
    jpan1.setLayout(new GridLayout(3,1)); //to have 3 lines

    //first line
    JPanel jpanf = new JPanel();
    jpanf.add(jl1); //title
    jpanf.add(jcb1); //choices
    jpan1.add(jpanf);

    //second line
    JPanel jpans = new JPanel();
    jpans.add(jtf2); //input
    jpans.add(jcb4); //units
    jpans.add(jl2);
    jpans.add(jtf3); //output
    jpans.add(jcb5); //units
    jpan1.add(jpans);
    
    //third line
    JPanel jpant = new JPanel();
    JButton jb1 = new JButton("Clear");
    jb1.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae) { 
        clear();
      }
    });
    JButton jb2 = new JButton("Convert");
    jb2.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae) { 
        convert();
      }
    });
    jpant.add(jb1);
    jpant.add(jb2);
    jpan1.add(jpant);
  }
  
  public void loadClass(){
    // Used only as a set: the keys deduplicate classification names that repeat on many lines, and
    // the value is never read.
    HashMap hashMap =  new HashMap();
    
    File fl = new File(new File("lib","units"), "units.txt");   
    try{
      FileReader fr = new FileReader(fl);
      LineNumberReader lnr = new LineNumberReader(fr);
      
      String s = null;
      StringTokenizer stk;
      String cs;
      
      while ((cs=lnr.readLine()) != null) {
        stk = new StringTokenizer(cs, "\t");
        int i = 0;
        
        while(stk.hasMoreTokens()) {
          s = stk.nextToken();

          // the first column holds the classification name
          if (i == 0) {
            // Only column 0 is recorded; the other tokens are read and dropped.
            hashMap.put(s, "1");
          } 
          i++;
        }
      }
      lnr.close();
      fr.close();
    }catch (IOException ioe){
      // Rethrown unchecked, so a missing or unreadable units file aborts construction of the
      // window.
      throw new RuntimeException(ioe);
    }
    
    classification = hashMap.keySet().toArray();
    
  }  
  
  public void convert()
  
  {
    double X = 0;
    // Empty or whitespace-only input counts as 0. Non-numeric text makes the Double constructor
    // throw NumberFormatException.
    if( jtf2.getText() != null && jtf2.getText().trim().length() > 0)
      X = new Double(jtf2.getText());
    // Removes the input unit's shift, scales by its ratio to the primary unit, divides by the
    // output unit's ratio and adds the output shift. For example, with X=2, input ratio 1000,
    // output ratio 1 and both shifts 0, the result is 2000.
    double y1 = (X - cClass.getShift()[jcb4.getSelectedIndex()]) * cClass.getRatios()[jcb4.getSelectedIndex()] / cClass.getRatios()[jcb5.getSelectedIndex()] + cClass.getShift()[jcb5.getSelectedIndex()];
    String tmp = new Double(y1).toString();
    String tmp1;
    // Keeps at most six characters of mantissa plus the exponent, so 1.2345678901E10 is shown as
    // 1.2345E10.
    if(tmp.indexOf("E")>-1)
      tmp1 = tmp.substring(0, Math.min(6, tmp.indexOf("E"))) + tmp.substring(tmp.indexOf("E"), tmp.length());
    else if(tmp.indexOf("e")>-1)
      tmp1 = tmp.substring(0, Math.min(6, tmp.indexOf("e"))) + tmp.substring(tmp.indexOf("e"), tmp.length());
    else{
      // Plain values are cut, not rounded, to eight characters: 3.3333333333333335 becomes
      // 3.333333.
      tmp1 = tmp.substring(0, Math.min(8, tmp.length()));
    }
    jtf3.setText(tmp1);
  }
  
  public void clear()
  {
    // A single space, which convert trims to empty and so treats as 0.
    jtf2.setText(" ");
    jtf3.setText(" ");
  }
  
  public void getInputs()
  {
  }
  
  /**
   * Holds one classification's units as three parallel arrays filled in file order, where index i
   * of each array describes the same unit.
   */
  public class UnitsPerClass{
    private String[] names;
    private double[] ratioToPrimary;
    private double[] shift;
    
    public UnitsPerClass(){
    }
    
    public UnitsPerClass(String className){
      Vector vect = new Vector(100);
      Vector vectRatio = new Vector(100);
      Vector vectShift = new Vector(100);
      
      File fl = new File(new File("lib","units"), "units.txt");   
      try{
        FileReader fr = new FileReader(fl);
        LineNumberReader lnr = new LineNumberReader(fr);
        
        String s = null;
        StringTokenizer stk;
        String cs;
        
        String currentClass = null;
        while ((cs=lnr.readLine()) != null) {
          stk = new StringTokenizer(cs, "\t");
          int i = 0;
          
          // columns: classification, unit name, ratio to primary unit, shift
          while(stk.hasMoreTokens()) {
            s = stk.nextToken();
            
            if (i == 0) {
              // Column 0 sets the class for the rest of this line, so the other columns are kept
              // only when that line's classification matches.
              currentClass = s;
            } 
            
            if (currentClass.equals(className))
              {
              if (i == 1) {
                vect.add(s);
              } else if (i == 2) 
                {
                vectRatio.add(s);
              } else if (i == 3) 
                {
                vectShift.add(s);
              }
            }
            i++;
          }
        }
        lnr.close();
        fr.close();
      }catch (IOException ioe){
        throw new RuntimeException(ioe);
      }
      
      // Assumes every matching line has all four columns. A shorter line leaves the ratio or shift
      // vector short, and the loop's get then fails.
      names = new String[vect.size()];
      ratioToPrimary = new double[vect.size()];
      shift = new double[vect.size()];
      for(int i = 0; i < vect.size(); i++) {
        names[i] = (String) vect.get(i);
        // Numbers are parsed only here, after reading, so a malformed ratio or shift throws
        // NumberFormatException from the constructor.
        ratioToPrimary[i] = new Double((String) vectRatio.get(i));
        shift[i] = new Double((String) vectShift.get(i));
      }      
    }
    
    public String[] getNames(){
      return names;
    }
    
    public double[] getRatios(){
      return ratioToPrimary;
    }
    
    public double[] getShift(){
      return shift;
    }
    
    public int getNumberInThisClass(){
      return names.length;
    }
    
  }  

  public static void main(String[] args)
  {
  // Builds its own frame directly rather than through getUnits.
  new Units().show();
  }
  
}
