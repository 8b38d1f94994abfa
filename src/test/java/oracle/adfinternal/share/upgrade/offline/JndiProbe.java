package oracle.adfinternal.share.upgrade.offline;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;

/**
 * A plugin of the offline upgrade program that looks up the data source jdbc/AppDS through JNDI
 * and queries it; an unknown name must not be found. Problems come back as the result.
 */
public class JndiProbe implements Callable<Collection<Exception>>
{
  public JndiProbe(Map<String, String> params)
  {
  }

  @Override
  public Collection<Exception> call()
  {
    Collection<Exception> problems = new ArrayList<Exception>();
    try
    {
      DataSource ds = (DataSource)new InitialContext().lookup("jdbc/AppDS");
      try (Connection c = ds.getConnection(); ResultSet rs = c.createStatement().executeQuery("select 41 + 1 from dual"))
      {
        rs.next();
        if (rs.getInt(1) != 42)
          problems.add(new IllegalStateException("wrong answer " + rs.getInt(1)));
      }
      try
      {
        new InitialContext().lookup("jdbc/NoSuchDS");
        problems.add(new IllegalStateException("jdbc/NoSuchDS found"));
      }
      catch (NameNotFoundException expected)
      {
      }
    }
    catch (Exception e)
    {
      problems.add(e);
    }
    return problems;
  }
}
