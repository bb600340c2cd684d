#!/bin/sh
# Stand-in for the appliance's vApp repair script: "repairvapp.sh <analytics VM address>" records
# the repair request (time and address) in install/repairvapp.log under the appliance base (three
# folders above this script, $ALIVE_BASE/user/conf/install); nothing else can be repaired here.
base=$(cd "$(dirname "$0")/../../.." && pwd)
if [ -z "$1" ]; then
	echo "usage: $0 <analytics VM address>" >&2
	exit 2
fi
mkdir -p "$base/install" && echo "$(date -u +%Y-%m-%dT%H:%M:%SZ) repair of the vApp with analytics VM $1" >> "$base/install/repairvapp.log"
