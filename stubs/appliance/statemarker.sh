#!/bin/sh
# Stand-in for the appliance's state marker script: "statemarker.sh set <STATE>" writes the state
# as the first line of install/statemarker under the appliance base (three folders above this
# script, $ALIVE_BASE/user/conf/install).
base=$(cd "$(dirname "$0")/../../.." && pwd)
if [ "$1" != "set" ] || [ -z "$2" ]; then
	echo "usage: $0 set <state>" >&2
	exit 2
fi
mkdir -p "$base/install" && echo "$2" > "$base/install/statemarker"
