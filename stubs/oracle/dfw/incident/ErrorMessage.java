// Stand-in for an outside library that cannot be had: the error text an incident is raised for.
package oracle.dfw.incident;

public class ErrorMessage
{
    private final String message;

    public ErrorMessage(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return message;
    }
}
