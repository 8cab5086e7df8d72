#!/usr/bin/env bash
# The start command: builds the app and starts it under Robolectric (StartApp), with a screenshot where the
# machine has Robolectric's native graphics (x86_64 Linux, macOS: StartAppNative).
set -euo pipefail
cd "$(dirname "$0")/.."
case "$(uname -s)-$(uname -m)" in
  Linux-x86_64|Darwin-*) t=StartAppNative ;;
  *) t=StartApp ;;
esac
mvn -B test -Dtest=$t -Dsurefire.failIfNoSpecifiedTests=false "$@"
