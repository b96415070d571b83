package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class i
  extends Thread
{
  private static final String[] z;
  final h d_3;
  final h a_3;
  final Context b;
  final int c;

  // Decodes the obfuscated string table.
  static
  {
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
    this.d_3 = owner;
    this.a_3 = message;
    this.b = context;
    this.c = resultCode;
  }
  
  @Override
  public final void run()
  {
    String url = this.a_3.ac_2.j;
    String msgId = this.a_3.c;
    if (!l.a(url))
    {
      ServiceInterface.a(this.a_3.c, 996, this.b);
      return;
    }
    if (this.a_3.ac_2.i)
    {
      String content = null;
      int attempt = 0;
      int downloaded;
      while (true)
      {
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
        ServiceInterface.a(msgId, 1014, this.b);
        ServiceInterface.a(msgId, 1021, cn.jpush.android.c.a.b(this.b, url), this.b);
        cn.jpush.android.c.r.b();
        return;
      }
      String baseUrl = url.substring(0, url.lastIndexOf("") + 1);
      if (!d.a(this.a_3.ac_2.k, this.b, baseUrl, msgId, this.a_3.f()))
      {
        cn.jpush.android.c.r.b();
        ServiceInterface.a(msgId, 1014, this.b);
        return;
      }
      String path;
      if (this.a_3.f()) {
        path = cn.jpush.android.c.k.b(this.b, msgId) + msgId + z[1];
      } else {
        path = cn.jpush.android.c.k.a(this.b, msgId) + msgId;
      }
      if (cn.jpush.android.c.m.a(path, content, this.b))
      {
        this.a_3.ac_2.n = (z[0] + path);
        ServiceInterface.a(msgId, this.c, this.b);
        this.d_3.a(this.a_3, this.b);
        return;
      }
      ServiceInterface.a(msgId, 1014, this.b);
      return;
    }
    ServiceInterface.a(msgId, this.c, this.b);
    this.d_3.a(this.a_3, this.b);
  }
}
