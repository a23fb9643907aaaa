/*
 * Tests drive the unit-conversion window only through its Swing components, found by type and
 * position. A combo box index picks the classification (0), the input unit (1) or the output unit
 * (2), and a text field index picks the input (0) or the result (1). Most tests work on the object
 * from Units.getUnits(), so they share one window. The tests that start Units.main instead take
 * whichever frame appears that was not there before, and dispose of it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class UnitsTest
{
  // the window's components of one type, in the order the window adds them
  private static Vector find(Container c, Class type, Vector found)
  {
    // The search is depth-first and records a parent before its children, so an index depends on
    // the order the window adds its components.
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(child);
      if (child instanceof Container)
        find((Container) child, type, found);
    }
    return found;
  }

  private static JComboBox combo(Frame f, int i)
  {
    return (JComboBox) find(f, JComboBox.class, new Vector()).get(i);
  }

  private static JTextField field(Frame f, int i)
  {
    return (JTextField) find(f, JTextField.class, new Vector()).get(i);
  }

  private static void click(Frame f, String text)
  {
    // Every button whose text matches is clicked, and a text that matches none does nothing,
    // without failing.
    for (Object b : find(f, JButton.class, new Vector()))
      if (((JButton) b).getText().equals(text))
        ((JButton) b).doClick();
  }

  private static Object[] items(JComboBox jcb)
  {
    Object[] items = new Object[jcb.getItemCount()];
    for (int i = 0; i < items.length; i++)
      items[i] = jcb.getItemAt(i);
    return items;
  }

  private static Frame startWithMain()
  {
    // The frames that already exist are recorded first, so that a frame main opens can be told
    // apart from them.
    List before = Arrays.asList(Frame.getFrames());
    Units.main(new String[0]);
    for (Frame f : Frame.getFrames())
      if (!before.contains(f))
        return f;
    throw new AssertionError("Units.main opened no window");
  }

  private static String convert(Units u, String classification, String in, String out, String x)
  {
    combo(u, 0).setSelectedItem(classification);
    combo(u, 1).setSelectedItem(in);
    combo(u, 2).setSelectedItem(out);
    // Field 1 is read after the click, so the result must be in it by the time doClick returns.
    field(u, 0).setText(x);
    click(u, "Convert");
    return field(u, 1).getText();
  }

  @Test
  public void mainOpensTheWindow()
  {
    Frame f = startWithMain();
    assertTrue(f.isVisible());
    assertEquals("Unit Conversion", f.getTitle());
    f.dispose();
  }

  @Test
  public void plugInShowsTheSharedWindow() throws Exception
  {
    PlugInI plugIn = (PlugInI) Class.forName("PlugInUnits").getDeclaredConstructor().newInstance();
    plugIn.execute();
    assertTrue(Units.getUnits().isVisible());
    assertEquals("Unit Conversion", Units.getUnits().getTitle());
  }

  @Test
  public void classificationsComeSortedFromTheFileWithTheFirstSelected()
  {
    Frame f = startWithMain();
    assertArrayEquals(new Object[] {"Length", "Mass", "Temperature", "Time", "Volume"}, items(combo(f, 0)));
    assertEquals("Length", combo(f, 0).getSelectedItem());
    assertEquals("Metre", combo(f, 1).getItemAt(0));
    f.dispose();
    // a missing data file is reported, not read as no classifications or no units
    Units u = Units.getUnits();
    // The paths are relative to the working directory, so the test must run from the repository
    // root.
    File data = new File("lib/units/units.txt"), away = new File("lib/units/units.txt.away");
    assertTrue(data.renameTo(away));
    try {
      try {
        u.loadClass();
        fail("loadClass dropped the error");
      } catch (RuntimeException e) {
        assertTrue(e.getCause() instanceof FileNotFoundException);
      }
      try {
        u.new UnitsPerClass("Length");
        fail("UnitsPerClass dropped the error");
      } catch (RuntimeException e) {
        assertTrue(e.getCause() instanceof FileNotFoundException);
      }
    } finally {
      // The file is renamed back in finally, so later tests can still read their data after a
      // failed assertion.
      away.renameTo(data);
    }
  }

  @Test
  public void choosingAClassificationRefillsBothUnitsAndClearsTheFields()
  {
    Units u = Units.getUnits();
    combo(u, 0).setSelectedItem("Length");
    field(u, 0).setText("5");
    field(u, 1).setText("5");
    // Changing the classification must refill both unit lists with the same items and blank both
    // fields.
    combo(u, 0).setSelectedItem("Temperature");
    Object[] temperatures = {"Celsius", "Fahrenheit", "Kelvin"};
    assertArrayEquals(temperatures, items(combo(u, 1)));
    assertArrayEquals(temperatures, items(combo(u, 2)));
    assertEquals("", field(u, 0).getText().trim());
    assertEquals("", field(u, 1).getText().trim());
  }

  @Test
  public void convertsWithRatioAndShiftOnConvertAndOnKeyReleased()
  {
    Units u = Units.getUnits();
    assertEquals("212.0", convert(u, "Temperature", "Celsius", "Fahrenheit", "100"));
    // Empty input is converted as zero: (0 − 32) × 5/9 = −17.777…, and the expected text drops the
    // later digits rather than rounding to −17.7778.
    assertEquals("-17.7777", convert(u, "Temperature", "Fahrenheit", "Celsius", ""));
    assertEquals("6.2137E-4", convert(u, "Length", "Metre", "Mile", "1"));
    combo(u, 1).setSelectedItem("Kilometre");
    combo(u, 2).setSelectedItem("Metre");
    field(u, 0).setText("2");
    // keyReleased is called directly on each listener, with no real keystroke, to check that a
    // released key converts 2 kilometres to 2000.0 metres without pressing Convert.
    for (KeyListener kl : field(u, 0).getKeyListeners())
      kl.keyReleased(new KeyEvent(field(u, 0), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_2, '2'));
    assertEquals("2000.0", field(u, 1).getText());
  }

  @Test
  public void clearBlanksBothFields()
  {
    Units u = Units.getUnits();
    field(u, 0).setText("2");
    field(u, 1).setText("2000.0");
    click(u, "Clear");
    assertEquals("", field(u, 0).getText().trim());
    assertEquals("", field(u, 1).getText().trim());
  }
}
