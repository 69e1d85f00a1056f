#!/usr/bin/env bash
# Starts the app on the Robolectric host: builds it, then runs stubs/host/stubs/host/StartApp.java,
# which opens the launcher set2 (or the activity NAME; --tablet: a large landscape screen) and prints
# the screen; steps are read from standard input. Spinners select as on a phone (Robolectric's default
# reports a selection at once, even of no row).
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
mkdir -p target/pc-folder && cp -rn stubs/pc-folder/. target/pc-folder/
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.useRealSpinnerSelection=true \
  -Djavax.xml.parsers.SAXParserFactory=stubs.host.NamespaceSAXParserFactory \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar" \
  stubs.host.StartApp "$@"
