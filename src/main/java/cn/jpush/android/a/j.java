/*
 * Runs on its own thread to fill owner.ac_2.l and ac_2.m from d.a, each only when l.a accepts its
 * source value (ac_2.b or ac_2.h_2), then reports through ServiceInterface.a under owner.c.
 * Success reports resultCode and calls owner.a with message; otherwise 1014 is reported and
 * owner.a is not called.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.c.ac;
import cn.jpush.android.service.ServiceInterface;

final class j
  extends Thread
{
  /**
   * z[1] is passed to d.a for ac_2.b and z[0] for ac_2.h_2.
   */
  private static final String[] z;
  final h owner;
  final Context context;
  final int resultCode;
  final h message;

  // Decodes the obfuscated string table.
  static
  {
    // Runs twice, filling slot 0 then slot 1, XORing each character with one of five keys chosen
    // by index mod 5.
    String[] strings = new String[2];
    String encoded = "";
    int step = -1;
    String[] all = strings;
    int slot = 0;
    decode:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int done;
      if (length <= 1)
      {
        pos = 0;
        done = 0;
      }
      else
      {
        pos = 0;
        done = 1;
      }
      while (true)
      {
        if (done == 0)
        {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            switch (keyIndex % 5)
            {
            case 0:
              key = 70;
              break;
            case 1:
              key = 124;
              break;
            case 2:
              key = 26;
              break;
            case 3:
              key = 108;
              break;
            default:
              key = 122;
              break;
            }
            buffer[pos] = (char) (key ^ ch);
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          done = 1;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (step)
          {
          case 0:
            strings[slot] = value;
            z = all;
            break decode;
          default:
            strings[slot] = value;
            encoded = "";
            slot = 1;
            strings = all;
            step = 0;
            continue decode;
          }
        }
        done = 0;
      }
    }
  }

  j(h owner, Context context, int resultCode, h message)
  {
    this.owner = owner;
    this.context = context;
    this.resultCode = resultCode;
    this.message = message;
  }
  
  @Override
  public final void run()
  {
    // A skipped call leaves ac_2.l or ac_2.m at whatever value it held before, and the check below
    // still reads it.
    if (l.a(this.owner.ac_2.b)) {
      this.owner.ac_2.l = d.a(this.owner.ac_2.b, this.owner.c, z[1], this.context);
    }
    if (l.a(this.owner.ac_2.h_2)) {
      this.owner.ac_2.m = d.a(this.owner.ac_2.h_2, this.owner.c, z[0], this.context);
    }
    // The status uses owner.c as the id, while owner.a receives message, the second h passed in.
    if ((!ac.a(this.owner.ac_2.l)) && (!ac.a(this.owner.ac_2.m)))
    {
      ServiceInterface.a(this.owner.c, this.resultCode, this.context);
      this.owner.a(this.message, this.context);
    }
    else
    {
      ServiceInterface.a(this.owner.c, 1014, this.context);
    }
  }
}
