/*
 * Bridges JMSL and the MidiShare library in both directions. Outgoing messages arrive as raw
 * status and data bytes through sendMessage, which splits the status into opcode and channel and
 * passes them to one typed send method. Each send method builds a MidiShare event on the output
 * port and sends it at a MidiShare date, or at once when the date is -1. Incoming events reach
 * ReceiveAlarm, which turns each supported type back into a 3-byte channel message or a sysex byte
 * array for the parent's dispatch methods and then frees the event. Opening through Open installs
 * the input filter right after the base open.
 */
package com.softsynth.jmsl.midi;

import com.softsynth.jmsl.JMSL;

import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import grame.midishare.MidiException;

class MidiShareMidiAppl extends MidiAppl

{
  /**
   * Owner that converts JMSL times to MidiShare dates and receives every decoded incoming message.
   */
  MidiIO_MidiShare parent;
  /**
   * The only port whose events pass the input filter.
   */
  int inport;
  /**
   * Port stamped on every outgoing event.
   */
  int outport;

  public MidiShareMidiAppl(MidiIO_MidiShare parent, int inport, int outport)
  {
    this.parent = parent;
    this.inport = inport;
    this.outport = outport;
  }

  public void Open(String appName) throws MidiException
  {
    super.Open(appName);
    configureFilter();
  }

  /**
   * Builds the input filter in stages whose order matters: all 256 ports are rejected and all 256
   * types accepted, then all 16 channels accepted, and only then is inport re-accepted and type 15
   * rejected, so the last two calls override what the loops set.
   */
  void configureFilter()
  {
    int i;
    for (i = 0; i < 256; i++)
    {
      //reject all ports
      Midi.AcceptPort(filter, i, 0);
      //enter all types of event
      Midi.AcceptType(filter, i, 1);
    }

    for (i = 0; i < 16; i++)
    {
      Midi.AcceptChan(filter, i, 1);
    }

    Midi.AcceptPort(filter, inport, 1);
    Midi.AcceptType(filter, 0x0F, 0);
  }

  void sendNoteAt(int date, int ch, int pitch, int vel, int dur)
  {
    // Type 0 carries pitch, velocity and duration in one event; unlike the other senders it always
    // uses SendAt, so a date of -1 is passed on as a date rather than meaning now.
    int e = Midi.NewEv(0);
    // A zero handle means no event could be allocated, and the message is dropped without any
    // report.
    if (e != 0)
    {
      Midi.SetChan(e,ch);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,pitch);
      Midi.SetField(e,1,vel);
      Midi.SetField(e,2,dur);
      Midi.SendAt(refnum,e,date);
    }
  }

  void sendNoteOn(int date, int ch, int pitch, int vel)
  {
    // Event types 1 to 7 used by these senders match the cases ReceiveAlarm decodes, so outgoing
    // and incoming events share one numbering.
    int e = Midi.NewEv(1);
    if (e != 0)
    {
      Midi.SetChan(e,ch);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,pitch);
      Midi.SetField(e,1,vel);
      // -1 marks send immediately; any other value is taken as an absolute MidiShare date.
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void sendNoteOff(int date, int ch, int key, int vel)
  {
    int e = Midi.NewEv(2);
    if (e != 0)
    {
      Midi.SetChan(e,ch);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,key);
      Midi.SetField(e,1,vel);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void sendPolyphonicAftertouch(int date, int chan, int key, int press)
  {
    int e = Midi.NewEv(3);
    if (e != 0)
    {
      Midi.SetChan(e,chan);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,key);
      Midi.SetField(e,1,press);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void sendControlChange(int date, int chan, int control, int value)
  {
    int e = Midi.NewEv(4);
    if (e != 0)
    {
      Midi.SetChan(e,chan);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,control);
      Midi.SetField(e,1,value);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void sendProgramChange(int date, int chan, int program)
  {
    int e = Midi.NewEv(5);
    if (e != 0)
    {
      Midi.SetChan(e,chan);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,program);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void sendChannelAftertouch(int date, int chan, int press)
  {
    int e = Midi.NewEv(6);
    if (e != 0)
    {
      Midi.SetChan(e,chan);
      Midi.SetPort(e,outport);
      Midi.SetField(e,0,press);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void sendPitchBend(int date, int chan, int lsb, int msb)
  {

    int e = Midi.NewEv(7);
    if (e != 0)
    {
      Midi.SetChan(e,chan);
      Midi.SetPort(e,outport);
      // The two 7-bit halves are stored as given; nothing here combines them into one 14-bit
      // value.
      Midi.SetField(e,0,lsb);
      Midi.SetField(e,1,msb);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  public void sendMessage(int status, int data1, int data2)
  {
    // Example: status 0x93 gives opcode 0x90 and channel 3, so data1 and data2 go to sendNoteOn as
    // pitch and velocity. Statuses from 0xF0 up fall to the default case and are only reported.
    int opcode = status & 0x0F0;
    int chan = status & 0x0F;

    switch (opcode)
    {
      case 0x080:
        sendNoteOff(-1, chan, data1, data2);
        break;

      case 0x090:
        sendNoteOn(-1, chan, data1, data2);
        break;

      case 0x0A0:
        sendPolyphonicAftertouch(-1, chan, data1, data2);
        break;

      case 0x0B0:
        sendControlChange(-1, chan, data1, data2);
        break;

      // Program change and channel aftertouch take one data byte, so data2 is ignored here.
      case 0x0C0:
        sendProgramChange(-1, chan, data1);
        break;

      case 0x0D0:
        sendChannelAftertouch(-1, chan, data1);
        break;

      case 0x0E0:
        sendPitchBend(-1, chan, data1, data2);
        break;

      default:
        JMSL.out.println("Midi status unsupported: " + status);
    }
  }

  public void sendMessage(double time, int status, int data1, int data2)
  {
    // The parent's conversion decides the timing; a result of -1 makes each sender below fall back
    // to immediate sending.
    int date = parent.JMSLTimeToMidiTime(time);
    int opcode = status & 0x0F0;
    int chan = status & 0x0F;

    switch (opcode)
    {
      case 0x080:
        sendNoteOff((date == -1 ? -1 : date), chan, data1, data2);
        break;

      case 0x090:
        sendNoteOn((date == -1 ? -1 : date), chan, data1, data2);
        break;

      case 0x0A0:
        sendPolyphonicAftertouch((date == -1 ? -1 : date), chan, data1, data2);
        break;

      case 0x0B0:
        sendControlChange((date == -1 ? -1 : date), chan, data1, data2);
        break;

      case 0x0C0:
        sendProgramChange((date == -1 ? -1 : date), chan, data1);
        break;

      case 0x0D0:
        sendChannelAftertouch((date == -1 ? -1 : date), chan, data1);
        break;

      case 0x0E0:
        sendPitchBend((date == -1 ? -1 : date), chan, data1, data2);
        break;

      default:
        JMSL.out.println("Midi status unsupported: " + status);
    }
  }

  public void sysex(double time, byte sysexbuf[])
  {
    // The whole buffer, including any framing bytes the caller put in it, is added field by field
    // to a type 17 event.
    int e = Midi.NewEv(17);
    if (e != 0)
    {
      int date = parent.JMSLTimeToMidiTime(time);
      Midi.SetPort(e,outport);
      for (int i = 0; i < sysexbuf.length; i++)
      Midi.AddField(e,sysexbuf[i]);
      if (date != -1)
        Midi.SendAt(refnum,e,date);
      else
        Midi.SendIm(refnum,e);
    }
  }

  void handleNoteOn(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int pitch = Midi.GetField(e,0);
    int vel = Midi.GetField(e,1);
    // OR-ing the channel into the status and casting to byte wraps values above 127: 0x90|3 is
    // 0x93, stored as -109, which keeps the same bit pattern.
    cmd[0] = (byte) (0x90 | chan);
    cmd[1] = (byte) pitch;
    cmd[2] = (byte) vel;
    parent.dispatch(date, cmd);
  }

  void handleNoteOff(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int pitch = Midi.GetField(e,0);
    int vel = Midi.GetField(e,1);
    cmd[0] = (byte) (0x80 | chan);
    cmd[1] = (byte) pitch;
    cmd[2] = (byte) vel;
    parent.dispatch(date, cmd);
  }

  void handlePolyphonicAftertouch(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int pitch = Midi.GetField(e,0);
    int press = Midi.GetField(e,1);
    cmd[0] = (byte) (0xA0 | chan);
    cmd[1] = (byte) pitch;
    cmd[2] = (byte) press;
    parent.dispatch(date, cmd);
  }

  void handleControlChange(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int control = Midi.GetField(e,0);
    int value = Midi.GetField(e,1);
    cmd[0] = (byte) (0xB0 | chan);
    cmd[1] = (byte) control;
    cmd[2] = (byte) value;
    parent.dispatch(date, cmd);
  }

  void handleProgramChange(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int program = Midi.GetField(e,0);
    cmd[0] = (byte) (0xC0 | chan);
    cmd[1] = (byte) program;
    // Padded with 0 so every channel message handed to dispatch is three bytes long.
    cmd[2] = 0;
    parent.dispatch(date, cmd);
  }

  void handleChannelAftertouch(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int press = Midi.GetField(e,0);
    cmd[0] = (byte) (0xD0 | chan);
    cmd[1] = (byte) press;
    cmd[2] = 0;
    parent.dispatch(date, cmd);
  }

  void handlePitchBend(int e)
  {
    byte cmd[] = new byte[3];
    int date = Midi.GetDate(e);
    int chan = Midi.GetChan(e);
    int lsb = Midi.GetField(e,0);
    int msb = Midi.GetField(e,1);
    cmd[0] = (byte) (0xE0 | chan);
    cmd[1] = (byte) lsb;
    cmd[2] = (byte) msb;
    parent.dispatch(date, cmd);
  }

  void handleSysEx(int e)
  {
    int date = Midi.GetDate(e);
    // The array is sized from the event's field count, so it holds exactly the bytes the event
    // carried.
    int n = Midi.CountFields(e);
    byte sysex[] = new byte[n];
    for (int i = 0; i < n; i++)
    {
      sysex[i] = (byte) Midi.GetField(e,i);
    }
    parent.dispatchSysEx(date, sysex);
  }

  /**
   * Called for each event that passed the filter. Types with no case, and type 0, which is only
   * logged, are not forwarded. Every event is freed at the end, so the handlers copy what they
   * need into new arrays and must not keep the handle.
   */
  public void ReceiveAlarm(int e)
  {
    switch (Midi.GetType(e))
    {
      case 0:
        JMSL.out.println("Type Note");
        break;

      case 1:
        handleNoteOn(e);
        break;

      case 2:
        handleNoteOff(e);
        break;

      case 3:
        handlePolyphonicAftertouch(e);
        break;

      case 4:
        handleControlChange(e);
        break;

      case 5:
        handleProgramChange(e);
        break;

      case 6:
        handleChannelAftertouch(e);
        break;

      case 7:
        handlePitchBend(e);
        break;

      case 17:
        handleSysEx(e);
        break;
    }
    Midi.FreeEv(e);
  }
}
