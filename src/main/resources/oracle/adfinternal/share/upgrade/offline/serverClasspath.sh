#!/bin/sh
# Prints the class path and the java command of the application server domain whose home is $1,
# one __KEY__=value line each, for the offline metadata upgrade. The domain's bin/setDomainEnv.sh,
# when there is one, sets CLASSPATH, JAVA_HOME, JAVA_VM, MEM_ARGS, JAVA_OPTIONS and WL_HOME;
# otherwise the caller's environment gives them.
DOMAIN_HOME="$1"
if [ -f "$DOMAIN_HOME/bin/setDomainEnv.sh" ]; then
  . "$DOMAIN_HOME/bin/setDomainEnv.sh" > /dev/null 2>&1
fi
if [ -n "$JAVA_HOME" ]; then
  JAVA_BIN="$JAVA_HOME/bin/java"
else
  JAVA_BIN=java
fi
echo "__SERVER_CLASSPATH__=$CLASSPATH"
echo "__JAVA_CMD_BIN__=$JAVA_BIN"
echo "__JAVA_CMD_JVM__=$JAVA_VM"
echo "__JAVA_CMD_MEM__=$MEM_ARGS"
echo "__JAVA_CMD_ADD__=$JAVA_OPTIONS"
if [ -n "$WL_HOME" ]; then
  echo "__WL_HOME__=$WL_HOME"
fi
exit 0
