/*
 * Keeps the action command of the last event received, printing each one; getGender returns it, or
 * null before any event.
 */
package myapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioListener implements ActionListener
{
		String gender;
		
        @Override
		public void actionPerformed(ActionEvent e)
		{
			gender = e.getActionCommand();
			System.out.println("gender= "+gender);

			
		}
		public String getGender()
		{
			return this.gender;
		}
}
