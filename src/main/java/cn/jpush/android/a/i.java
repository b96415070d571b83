/*
 * Runs one message's follow-up work on its own thread and reports the outcome through
 * ServiceInterface.a under the message id c. When l.a accepts message.ac_2.j and ac_2.i is set, it
 * retries n.a up to four times and passes ac_2.k and the location to d.a. It then has m.a store
 * the content under a path built from the id, while ac_2.i false skips straight to success. Every
 * failure branch reports a fixed code and returns; success reports resultCode before calling
 * owner.a(message, context).
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class i
  extends Thread
{
  /**
   * Filled once by the static block; z[1] is appended to the path when message.f() holds and z[0]
   * prefixes the path stored in ac_2.n.
   */
  private static final String[] z;
  final h owner;
  final h message;
  final Context context;
  final int resultCode;

  // Decodes the obfuscated string table.
  static
  {
    // The loop runs twice, with step going from -1 to 0, filling slot 0 then slot 1; each
    // character is XORed with a key picked by its index mod 5.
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
              key = 56;
              break;
            case 1:
              key = 96;
              break;
            case 2:
              key = 15;
              break;
            case 3:
              key = 3;
              break;
            default:
              key = 98;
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

  i(h owner, h message, Context context, int resultCode)
  {
    this.owner = owner;
    this.message = message;
    this.context = context;
    this.resultCode = resultCode;
  }
  
  @Override
  public final void run()
  {
    String url = this.message.ac_2.j;
    String msgId = this.message.c;
    // A false result reports 996 and ends without calling owner.a.
    if (!l.a(url))
    {
      ServiceInterface.a(this.message.c, 996, this.context);
      return;
    }
    if (this.message.ac_2.i)
    {
      String content = null;
      int attempt = 0;
      int downloaded;
      while (true)
      {
        // Attempts 0 to 3 allow four tries; if n.a(content) stays true each time, attempt reaches
        // 4 and downloaded stays 0.
        if (attempt >= 4)
        {
          downloaded = 0;
          break;
        }
        content = cn.jpush.android.c.n.a(url, 5, 5000L);
        if (!cn.jpush.android.c.n.a(content))
        {
          downloaded = 1;
          break;
        }
        attempt++;
      }
      if (downloaded == 0)
      {
        ServiceInterface.a(msgId, 1014, this.context);
        ServiceInterface.a(msgId, 1021, cn.jpush.android.c.a.b(this.context, url), this.context);
        cn.jpush.android.c.r.b();
        return;
      }
      String baseUrl = url.substring(0, url.lastIndexOf("") + 1);
      // A false d.a result calls r.b and then reports 1014.
      if (!d.a(this.message.ac_2.k, this.context, baseUrl, msgId, this.message.f()))
      {
        cn.jpush.android.c.r.b();
        ServiceInterface.a(msgId, 1014, this.context);
        return;
      }
      String path;
      if (this.message.f()) {
        path = cn.jpush.android.c.k.b(this.context, msgId) + msgId + z[1];
      } else {
        path = cn.jpush.android.c.k.a(this.context, msgId) + msgId;
      }
      // ac_2.n is set only after m.a returns true, so owner.a sees the stored path.
      if (cn.jpush.android.c.m.a(path, content, this.context))
      {
        this.message.ac_2.n = (z[0] + path);
        ServiceInterface.a(msgId, this.resultCode, this.context);
        this.owner.a(this.message, this.context);
        return;
      }
      ServiceInterface.a(msgId, 1014, this.context);
      return;
    }
    ServiceInterface.a(msgId, this.resultCode, this.context);
    this.owner.a(this.message, this.context);
  }
}
